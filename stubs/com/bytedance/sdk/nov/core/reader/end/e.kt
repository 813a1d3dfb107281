// Stand-in for NOV novel SDK internals: the end-page callback type (no end page in this reader).
package com.bytedance.sdk.nov.core.reader.end

class e
