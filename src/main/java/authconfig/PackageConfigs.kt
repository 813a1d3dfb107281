package authconfig

// The Alipay client packages an auth request may go to.
object PackageConfigs {
    val packages: List<String?>? = listOf("com.eg.android.AlipayGphone")
}
