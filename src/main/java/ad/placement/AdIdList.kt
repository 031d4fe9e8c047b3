/*
 * Holds a fixed, ordered list of three ad ID strings.
 */
package ad.placement

internal object AdIdList {
    val adIds = listOf(
            "118001",
            "118022",
            "118023"
    )
}
