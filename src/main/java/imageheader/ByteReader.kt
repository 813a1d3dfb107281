package imageheader

import java.io.IOException

// Reads an image header byte by byte (to find its type and orientation).
interface ByteReader {
    fun readBytes(limit: Int, bytes: ByteArray): Int
    fun skip(byteCount: Long): Long
    fun readUnsignedShort(): Int
    fun readUnsignedByte(): Short
}

// The header ended before a read was done.
class EndOfDataException : IOException("Unexpectedly reached end of a file")
