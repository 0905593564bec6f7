/*
 * Holds posts as a raw Gson JsonArray, plus a hasNextPage flag and a pageToken for paging.
 */
package ir.solteren.followkade.postpicker.entity

import com.google.gson.JsonArray

data class UserPostsResponse(val hasNextPage: Boolean, val posts: JsonArray, val pageToken: String)
