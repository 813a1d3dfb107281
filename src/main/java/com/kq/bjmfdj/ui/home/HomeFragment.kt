/*
 * Home screen fragment that inflates its view binding, pads the top container by MainActivity's
 * status bar height so the content sits below the status bar, and attaches a ClickActionListener
 * to the search view. The binding is set in onCreateView and cleared in onDestroyView, so the
 * fragment keeps no reference to a destroyed view.
 */
package com.kq.bjmfdj.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ClickActionListener

import com.kq.bjmfdj.databinding.FragmentHomeBinding
import com.kq.bjmfdj.ui.main.MainActivity

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The cast throws if the host activity is not a MainActivity.
        binding.cl.setPadding(0, (requireActivity() as MainActivity).statusBarHeight, 0, 0)
        _binding?.homeSearch?.setOnClickListener(ClickActionListener(17,this))

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
