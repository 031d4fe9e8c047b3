package app.cloak.service

/**
 * What the host app hands the cloak/tracking SDK (CloakApp.init).
 */
interface CloakService {
    /** App id sent with the new-tab events (NewTabSubBean.app_id). */
    val appId: String
    val humeid: String

    fun dataHost(): String
    fun newTabHost(): String

    /** Called on the first start of a new day. */
    fun reset()
    fun onTrackTimeRefreshed()
    fun sendCachedTrackEvents()
    fun getTrackInfo(cb: (GdLocation?) -> Unit)
    fun isPureMode(): Boolean
}

/** A located address; every field may be missing. */
data class GdLocation(
    val lon: Double? = null,
    val lati: Double? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val road: String? = null,
    val street: String? = null,
    val number: String? = null,
    val address: String? = null,
    val poiname: String? = null,
    val aoiname: String? = null
)
