/*
 * Answer and payload beans for the cloak HTTP calls; every field is either nullable or has a
 * default.
 */
package com.ixvolin.shiranui.http.bean

data class QdReBean(val qd: Boolean? = null)

data class RkReBean(val lpl: String? = null)

data class TrackReBean(
    val channel: String? = null,
    val plan: String? = null,
    val act_times: Int? = null,
    val first_track_date: Int? = null,
)

/** A track event kept for a later send. */
data class TrackCacheBean(
    val event: String = "",
    val event_param: Map<String, String> = emptyMap(),
    val ts: Long = 0,
)

/**
 * Location fields all held as strings, coordinates included.
 */
data class GdLonBean(
    val lon: String? = null,
    val lat: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val road: String? = null,
    val street: String? = null,
    val number: String? = null,
    val address: String? = null,
    val poiname: String? = null,
    val aoiname: String? = null,
)
