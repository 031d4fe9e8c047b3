/*
 * Placeholder config-only ad slot whose construction-time initialization does nothing.
 */
package ads.mediation.show

import ad.placement.AdRequest

class EmptyConfigAd(adConfig: AdRequest): ConfigAdBase(adConfig) {

    init {
        initialize()
    }

    private fun initialize() {

    }

}
