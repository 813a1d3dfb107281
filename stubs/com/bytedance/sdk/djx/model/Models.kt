// Stand-in for the DJX short-drama SDK: model and config types.
package com.bytedance.sdk.djx.model

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

class DJXError(val code: Int, val msg: String) {
    override fun toString() = "DJXError{code=$code, msg=$msg}"
}

class DJXOthers(@JvmField val hasMore: Boolean = false)

class DJXUser(val id: Long, val nickName: String)

enum class DJXDramaUnlockMethod { METHOD_AD, METHOD_PAY }

enum class DJXUnlockModeType { UNLOCKTYPE_DEFAULT, UNLOCKTYPE_CONTINUES }

enum class DJXDramaUnlockAdMode { MODE_COMMON, MODE_SPECIFIC }

// lockSet: episodes to unlock from the locked one on.
data class DJXDramaUnlockInfo(
    val id: Long,
    val lockSet: Int,
    val unlockMethod: DJXDramaUnlockMethod = DJXDramaUnlockMethod.METHOD_AD,
    val cancelUnlock: Boolean = false,
    val orderId: String? = null,
    val isPaid: Boolean = false,
    val unlockType: DJXUnlockModeType = DJXUnlockModeType.UNLOCKTYPE_DEFAULT,
)

// freeSet: episodes free before the unlock flow starts.
class DJXDramaDetailConfig private constructor(
    val adMode: DJXDramaUnlockAdMode,
    val freeSet: Int,
    val unlockListener: IDJXDramaUnlockListener?,
) {
    var adCustomProvider: IDJXDramaAdCustomProvider? = null
        private set

    fun adCustomProvider(provider: IDJXDramaAdCustomProvider?) = apply { adCustomProvider = provider }

    companion object {
        @JvmStatic
        fun obtain(mode: DJXDramaUnlockAdMode, freeSet: Int, listener: IDJXDramaUnlockListener?) =
            DJXDramaDetailConfig(mode, freeSet, listener)
    }
}
