package arraypool

// Reuses byte buffers: get takes the first free one large enough, put gives one back.
class ByteArrayPool(private val maxArrays: Int = 8) {
    private val free = ArrayList<ByteArray>()

    @Synchronized
    fun <T> get(size: Int, type: Class<T>): T {
        val array = free.firstOrNull { it.size >= size }?.also { free.remove(it) } ?: ByteArray(size)
        return type.cast(array)!!
    }

    @Synchronized
    fun put(array: ByteArray) {
        if (free.size < maxArrays) free.add(array)
    }
}
