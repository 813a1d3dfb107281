package post

import com.kq.bjmfdj.data.GnThePostViewModel

// The app-wide view model that posting requests run on.
object AppContext {
    val viewModel: GnThePostViewModel by lazy { GnThePostViewModel() }
}
