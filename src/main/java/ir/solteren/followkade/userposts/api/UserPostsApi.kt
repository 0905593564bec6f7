/*
 * Declares a Retrofit endpoint that sends a UserPostsRequest as the POST body to user/posts and
 * emits a single UserPostsResponse.
 */
package ir.solteren.followkade.userposts.api

import io.reactivex.Single
import ir.solteren.followkade.postpicker.entity.UserPostsRequest
import ir.solteren.followkade.postpicker.entity.UserPostsResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface UserPostsApi {
  @POST("user/posts")
  fun requestUserPosts(@Body request: UserPostsRequest): Single<UserPostsResponse>
}
