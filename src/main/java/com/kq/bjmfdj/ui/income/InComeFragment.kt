/*
 * Builds a page in code with two texts: a title chosen by the "type" argument ("gold" gives 金币收益,
 * anything else gives 我的收益) and a gold line that starts as 加载中… and then follows the view model's
 * userInfo.
 */
package com.kq.bjmfdj.ui.income

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.text

/** Income page: the user's gold for the "type" given in the arguments. */
class InComeFragment : Fragment() {
    private val vm by lazy { ViewModelProvider(this)[GnTheGetViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val gold = ctx.text("加载中…", 20f)
        // A null user shows 请先登录. The observer is bound to the view's lifecycle, so updates stop
        // when the view is destroyed.
        vm.userInfo.observe(viewLifecycleOwner) { gold.text = if (it == null) "请先登录" else "当前金币：${it.gold}" }
        vm.loadUserInfo()
        return ctx.column(ctx.text(if (arguments?.getString("type") == "gold") "金币收益" else "我的收益", 18f), gold).apply { setPadding(0, 80, 0, 0) }
    }
}
