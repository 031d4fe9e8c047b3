/*
 * Holds one event record: name, property map, two ids and a time string.
 */
package com.ixvolin.shiranui.http.bean

/**
 * Unlike NewTabSubBean, no field has a default, so callers supply every value.
 */
data class NewTabCacheBean(
    val event_name: String,
    val properties: Map<String, Any>,
    val distinct_id: String,
    val log_id: String,
    val time: String,
)
