/*
 * Carries the parameters for requesting a user's posts: user id, media type and a page token.
 */
package ir.solteren.followkade.postpicker.entity

data class UserPostsRequest(val userId: String, val mediaType: String, val pageToken: String)
