package images

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sh.gddj.R

object ImageLoader {
    // Loads an avatar URL into the view as a circle; the default avatar shows while loading or on failure.
    fun loadImage(view: ImageView, url: String) {
        Glide.with(view).load(url).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).circleCrop().into(view)
    }
}
