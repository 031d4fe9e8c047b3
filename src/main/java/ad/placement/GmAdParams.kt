/*
 * Holds four nullable values describing one ad's parameters.
 */
package ad.placement

data class GmAdParams(
    val adRitId: String?,
    val adPreEcpm: String?,
    val adPlatformId: Int?,
    val adGmFill: String?
)
