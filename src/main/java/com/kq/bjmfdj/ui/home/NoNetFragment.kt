/*
 * Inflates the no-network layout and attaches a ClickActionListener, built with this fragment, to
 * its refresh button.
 */
package com.kq.bjmfdj.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.ClickActionListener

import com.sh.gddj.R

class NoNetFragment : Fragment() {
    /**
     * Reading this property before a caller assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refreshClickListener: View.OnClickListener
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.nonet, container, false).apply {
        findViewById<TextView>(R.id.btnNetRefresh).setOnClickListener(ClickActionListener(18,this@NoNetFragment))
    }
}
