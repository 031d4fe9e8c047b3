/*
 * Base slot that exposes its request as config, without a show contract.
 */
package ads.mediation.show

import ad.placement.AdRequest

abstract class OverlayAdSlot(adConfig: AdRequest) : AdSlot(adConfig) {

    val config = adConfig

}
