package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

// Shared by the hand-written bindings (a build would generate them beside com.sh.gddj.R).
internal fun LayoutInflater.make(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }

// Like a generated bind(): a layout lacking the id fails at once, naming it.
internal fun <T : View> View.need(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
