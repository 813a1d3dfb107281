package com.kq.bjmfdj.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    /** The home tab's current channel; the feed itself is the DJX draw widget. */
    val channel = MutableLiveData("推荐")
}
