// Stand-in for the DJX short-drama SDK: a widget is a Fragment the host adds.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();
    void destroy();
}
