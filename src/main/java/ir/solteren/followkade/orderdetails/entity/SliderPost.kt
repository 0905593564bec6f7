/*
 * Data class for slider posts that carries only the three base fields.
 */
package ir.solteren.followkade.orderdetails.entity

data class SliderPost(
        override val likes: String,
        override val shortCode: String,
        override val preview: String
) : BasePost()
