package gdtadapter

typealias GdtNativeAd = mediation.NativeAdBridge

// A native video ad's listener target: its events are logged under tag.
class NativeVideoAdapter(val tag: String = "GdtNativeVideo")
