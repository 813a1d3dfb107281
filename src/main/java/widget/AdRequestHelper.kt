package widget

import android.util.SparseArray

// Fills the event array an ad bridge's mGMAd reads: the event code under codeKey, the result class under classKey.
object AdRequestHelper {
    fun putEvent(code: Int, array: SparseArray<Any?>, codeKey: Int, classKey: Int, cls: Class<*>) {
        array.put(codeKey, code)
        array.put(classKey, cls)
    }
}

typealias SparseArrayHelper = AdRequestHelper
