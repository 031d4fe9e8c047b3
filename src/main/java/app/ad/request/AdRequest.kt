/*
 * Describes one ad load: a Builder collects a size, load count and scene, and build copies every
 * builder field into a fresh AdRequest whose properties stay mutable afterwards. The Activity is
 * held through a weak reference, so the request does not keep it alive.
 */
package app.ad.request

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

class AdRequest private constructor() {
    var size:Pair<Int, Int> = 1080 to 1920
    var posId:String = ""
    var adView:View? = null
    var loadCount = 1
    var closeable = false
    var activityRef:WeakReference<Activity?>? = null
    var extraInfo:String = ""
    var enabled = true
    /**
     * Not set by build; stays 0 until a caller assigns it.
     */
    var startTime = 0L
    var scene: String = "unknown"

    class Builder(activity: Activity?) {
        private var size:Pair<Int, Int> = 1080 to 1920
        private var posId:String = ""
        private var adView:View? = null
        private var closeable = false
        private val activityRef:WeakReference<Activity?> = WeakReference(activity)
        private var loadCount:Int = 1
        private var extraInfo:String = ""
        private var enabled:Boolean = true
        private var scene: String = "unknown"

        fun setScene(s: String): Builder { scene = s; return this }

        fun build(): AdRequest {
            return AdRequest().also { request ->
                request.scene = scene
                request.size = size
                request.posId = posId
                request.adView = adView
                // The request shares the builder's WeakReference instance rather than getting a
                // new one.
                request.activityRef = activityRef
                request.loadCount = loadCount
                request.closeable = closeable
                request.extraInfo = extraInfo
                request.enabled = enabled
            }
        }

        fun setSize(width: Int, height: Int): Builder {
            // For example, setSize(720, 1280) stores 720 to 1280 in place of the 1080 to 1920
            // default.
            this.size = width to height
            return this
        }
        fun setLoadCount(count: Int): Builder {
            this.loadCount = count
            return this
        }
    }
}
