/*
 * Tagged event; content is returned only when the queried tag matches.
 */
package app.event

class TagMessage(val tag: String, val content: Any?  = null) {

    fun contentForTag(msgTag: String) = if (tag == msgTag) content else null

    fun matchesTag(msgTag: String): Boolean = this.tag == msgTag
}
