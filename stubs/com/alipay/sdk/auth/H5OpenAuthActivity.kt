// Stand-in for the Alipay SDK: the H5 sign-in page; no network here, so it only shows the page address.
package com.alipay.sdk.auth

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class H5OpenAuthActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("url") ?: "支付宝授权" })
    }
}
