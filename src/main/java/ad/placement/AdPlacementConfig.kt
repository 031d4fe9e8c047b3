package ad.placement

import java.util.LinkedList

/**
 * 广告位配置
 */
data class AdPlacementConfig(
        //广告位ID
        val adPlacement: String,

        //单批次请求数量
        val parallelNum: Int,

        //轮播信息：是否支持轮播
        val isRoll: Boolean,

        //请求连接超时时长
        val timeout: Int,

        //请求总耗时时长
        val totalTimeout: Int,

        //广告请求列表：AD信息
        val ids: LinkedList<AdRequest>
)
