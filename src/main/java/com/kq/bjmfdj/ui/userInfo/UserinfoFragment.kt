package com.kq.bjmfdj.ui.userInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.adn.AdnCallbackAdapter
import app.ui.bridge.AdCallbackBridge
import app.userinfo.UserInfoCallback
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.databinding.FragmentUserinfoBinding
import com.kq.bjmfdj.net.Backend
import com.kq.bjmfdj.utils.confirm
import com.sh.gddj.R

class UserinfoViewModel : ViewModel() {
    /** The value picked in the last edit dialog, shown by submit() and saved on leaving. */
    val inputText = MutableLiveData<String>()
    var field = "sex"
}

/** Profile: avatar, sex and birthday from the backend; sex is edited through a two-choice dialog. */
class UserinfoFragment : Fragment() {
    var binding: FragmentUserinfoBinding? = null
    var confirmed = false
    val mUserinfoViewModel: UserinfoViewModel by lazy { ViewModelProvider(this)[UserinfoViewModel::class.java] }
    private val getVm by lazy { ViewModelProvider(this)[GnTheGetViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentUserinfoBinding.inflate(inflater, container, false)
        binding = b
        getVm.userInfo.observe(viewLifecycleOwner) { u ->
            UserInfoCallback(this, 0).invoke(u?.avatar?.ifEmpty { null })
            UserInfoCallback(this, 2).invoke(u?.sex?.ifEmpty { null })
            UserInfoCallback(this, 3).invoke(u?.birthday?.ifEmpty { null })
        }
        // Any kind but 1 and 18 routes both buttons to inputText + submit().
        val cb = AdnCallbackAdapter(2, this)
        b.tvSex.setOnClickListener {
            mUserinfoViewModel.field = "sex"
            requireContext().confirm("性别", "请选择性别", "男", "女", { cb.onPositiveClick("男") }, { cb.onNegativeClick("女") })
        }
        refreshUserInfo()
        return b.root
    }

    fun refreshUserInfo() = getVm.loadUserInfo()

    fun submit() = UserInfoCallback(this, 2).invoke(mUserinfoViewModel.inputText.value)

    /** Saves inputText into the field being edited, then reloads the profile. */
    fun save() {
        val value = mUserinfoViewModel.inputText.value ?: return
        Backend.post("api/user/info", mapOf(mUserinfoViewModel.field to value)) { if (isAdded) UserInfoCallback(this, 1).invoke(null) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /** After the leave-page dialog: confirmed saves the pending edit, otherwise the shown values are reloaded; then the page closes. */
        fun handleDialogResult(f: UserinfoFragment) {
            if (f.confirmed) f.save() else f.refreshUserInfo()
            UserInfoCallback(f, 4).invoke(true)
        }
    }
}

/** The profile on a screen of its own; leaving with an unsaved choice asks whether to save it. */
class UserinfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, UserinfoFragment()).commitNow()
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.container) as UserinfoFragment
        if (f.mUserinfoViewModel.inputText.value == null) return super.onBackPressed()
        val b = AdCallbackBridge(3, f)
        confirm("保存修改", "是否保存修改的资料？", "保存", "不保存", { b.onDialogButton("保存") }, { b.onCodeSubmitted("") })
    }
}
