package ad.placement

/**
 * 单个广告的请求信息
 */
data class AdRequest(
        // 广告位ID
        val adPlacement: String,

        // 广告过期时间
        val expiredTime: Int,

        // 广告权重
        val priority: Int,

        // 广告源
        var adSource: String,

        // 广告ID
        val id: String,

        // 广告类型
        val type: String,

        // 广告并发
        val ttCount: Int,

        // 广点通并发
        val qqCount: Int,

        // 快手并发
        val ksCount: Int,

        // 穿山甲聚合并发
        val gmCount: Int,

        // 场景ID
        var scene: String = "",

        //广告广告开始请求时间
        var startTime: Long = 0
) {
    /**
     * Joins placement, source, id and type with pipes, e.g. "p|s|123|t"; expiry, priority and
     * counts are left out.
     */
    override fun toString(): String {
        return "$adPlacement|$adSource|$id|$type"
    }
}
