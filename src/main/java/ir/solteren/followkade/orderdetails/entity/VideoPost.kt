/*
 * Post subtype that adds an isIgTv flag and a views string to the three base fields.
 */
package ir.solteren.followkade.orderdetails.entity

data class VideoPost(
    val isIgTv: Boolean,
    val views: String,
    override val likes: String,
    override val shortCode: String,
    override val preview: String
) : BasePost()
