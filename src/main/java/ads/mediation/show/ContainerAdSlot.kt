/*
 * Base for slots that render into a caller-supplied container, exposing the request as config.
 */
package ads.mediation.show

import ad.placement.AdRequest
import android.app.Activity
import android.view.ViewGroup

abstract class ContainerAdSlot(adConfig: AdRequest) : AdSlot(adConfig) {


    val config = adConfig

    abstract fun show(
        adContainer: ViewGroup,
        activity: Activity,
    )
}
