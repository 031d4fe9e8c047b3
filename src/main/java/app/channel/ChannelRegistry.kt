/*
 * Holds the fixed list of feed channels, each a display label with a numeric code. The list is a
 * mutable ArrayList shared by all readers.
 */
package app.channel

import app.data.Channel

object ChannelRegistry {
    val channels: ArrayList<Channel> = arrayListOf(
        Channel("推荐", 1022),
        Channel("娱乐", 1001),
        Channel("财经", 1006),
        Channel("搞笑", 1025),
        Channel("热讯", 1081),
        Channel("健康", 1043),
        Channel("军事", 1012),
        Channel("生活", 1035),
        Channel("汽车", 1007),
        Channel("体育", 1002),
        Channel("视频", 1057),
        Channel("时尚", 1009)
    )
}
