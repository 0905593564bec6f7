/*
 * Data class holding an account's privacy flag, avatar, follower count, id and username.
 */
package ir.solteren.followkade.orderdetails.entity

data class UserInfoResponse(
    val isPrivate: Boolean,
    val avatar: String,
    val follower: Long,
    val userId: String,
    val username: String
)
