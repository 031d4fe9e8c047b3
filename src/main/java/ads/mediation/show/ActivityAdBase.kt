/*
 * Base for ad slots shown over an Activity, exposing the request config to subclasses.
 */
package ads.mediation.show

import android.app.Activity
import ad.placement.AdRequest

abstract class ActivityAdBase(adConfig: AdRequest): AdSlot(adConfig) {
    protected val config = adConfig

    abstract fun showAd(activity: Activity)

}
