package gdt

import android.util.SparseArray

// The mediation layer's event sink: one SparseArray per event, code under -99999987.
typealias Fn = java.util.function.Function<SparseArray<Any?>, Any?>

// Sink of an object the mediation has not attached to yet: events go nowhere.
@JvmField
val NO_FN: Fn = java.util.function.Function { null }

// Sends event [code] with extra key/value slots, in the layout AdRequestHelper.putEvent writes.
fun Fn.send(code: Int, vararg extras: Pair<Int, Any?>) {
    val array = SparseArray<Any?>()
    array.put(-99999987, code)
    array.put(-99999985, Void::class.java)
    for ((key, value) in extras) array.put(key, value)
    apply(array)
}
