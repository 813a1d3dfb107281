// Stand-in for the NOV novel SDK: one reader page (chapter number).
package com.bytedance.sdk.nov.api.model

class NovPage(val index: Int)
