/*
 * Base ad slot that only exposes its request config to subclasses.
 */
package ads.mediation.show

import ad.placement.AdRequest

abstract class ConfigAdBase(adConfig: AdRequest): AdSlot(adConfig) {
    protected val config = adConfig

}
