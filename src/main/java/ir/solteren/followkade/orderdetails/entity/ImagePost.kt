/*
 * Data class for image posts that carries only the three base fields.
 */
package ir.solteren.followkade.orderdetails.entity

data class ImagePost(
        override val likes: String,
        override val shortCode: String,
        override val preview: String
) : BasePost()
