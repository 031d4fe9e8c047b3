/*
 * Placeholder Activity ad: both showing it and its construction-time initialization do nothing.
 */
package ads.mediation.show

import android.app.Activity
import ad.placement.AdRequest

class EmptyActivityAd(adConfig: AdRequest): ActivityAdBase(adConfig) {

    override fun showAd(activity: Activity) {

    }

    init {
        initialize()
    }

    private fun initialize() {

    }

}
