/*
 * Updates UserinfoFragment when a value arrives, with `kind` choosing what changes: 0 sets the
 * avatar, 1 reloads the user info, 2 sets the sex, 3 sets the birthday, and any other kind may
 * close the screen. The avatar, sex and birthday branches use `binding!!`, so they need the
 * fragment's view binding to still exist.
 */
package app.userinfo

import android.view.View
import com.kq.bjmfdj.ui.userInfo.UserinfoFragment
import com.sh.gddj.R
import images.ImageLoader

class UserInfoCallback(
    val fragment: UserinfoFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Kinds 0 to 3 read value as a nullable String; any other kind reads it as a non-null
        // Boolean, so a payload of the wrong type throws ClassCastException.
        when (kind) {
            0 -> {
                val avatarUrl = value as String?
                if (avatarUrl != null) {
                    // A null URL shows the default avatar instead.
                    ImageLoader.loadImage(fragment.binding!!.ivAvatar, avatarUrl)
                } else {
                    fragment.binding!!.ivAvatar.setImageResource(R.mipmap.default_avatar)
                }
            }
            1 -> {
                // The value is only type-checked; the fragment reloads everything.
                val ignored = value as String?
                fragment.refreshUserInfo()
            }
            2 -> {
                val sex = value as String?
                if (sex != null) {
                    fragment.binding!!.tvSex.text = sex
                } else {
                    // Null sex shows the "暂不选择" placeholder.
                    fragment.binding!!.tvSex.text = "暂不选择"
                }
            }
            3 -> {
                val birthday = value as String?
                if (birthday != null) {
                    fragment.binding!!.tvBirthday.text = birthday
                    fragment.binding!!.tvBirthdayHint.visibility = View.GONE
                }
            }
            else -> {
                val shouldFinish = value as Boolean
                // True finishes the host activity, while false does nothing.
                if (shouldFinish) {
                    fragment.requireActivity().finish()
                }
            }
        }
    }
}
