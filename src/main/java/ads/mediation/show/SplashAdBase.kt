/*
 * Base for splash ad slots that hold skip, tick and time-over callbacks set through chained
 * setters, each replacing the previous one. It declares showSplash for rendering into a container.
 */
package ads.mediation.show

import android.content.Context
import android.view.ViewGroup
import ad.placement.AdRequest

abstract class SplashAdBase(adConfig: AdRequest): AdSlot(adConfig){
    protected val config = adConfig

    private var tickListener: ((Long) -> Unit)? = null
    private var skipListener: (() -> Unit)? = null
    private var timeOverListener: (() -> Unit)? = null

    abstract fun showSplash(context: Context, adContainer: ViewGroup): Boolean

    /**
     * Returns SplashAdBase, so chaining from a subclass loses its subtype.
     */
    fun setSkipListener(adSkip: () -> Unit): SplashAdBase {
        skipListener = adSkip
        return this
    }

    fun setTimeOverListener(adTimeOver: () -> Unit): SplashAdBase {
        timeOverListener = adTimeOver
        return this
    }

    fun setTickListener(onAdTick: (Long) -> Unit): SplashAdBase {
        tickListener = onAdTick
        return this
    }

    fun getSkipListener() = skipListener

}
