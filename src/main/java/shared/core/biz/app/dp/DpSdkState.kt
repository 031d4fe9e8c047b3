package shared.core.biz.app.dp

import com.android.sys.pear.video.MediaInitHelper

/**
 * Whether the content SDK has finished its init (set by MediaInitHelper's init listener).
 */
class DpSdkState private constructor() {
    val isReady: Boolean get() = MediaInitHelper.isDPInited

    companion object {
        val instance = DpSdkState()
    }
}
