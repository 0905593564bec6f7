/*
 * Post subtype whose fields all default to empty strings, so it can be built with no arguments.
 */
package ir.solteren.followkade.orderdetails.entity

data class UnsupportedPost(
    override val likes: String = "",
    override val shortCode: String = "",
    override val preview: String = ""
) : BasePost()
