package ir.solteren.followkade.userposts.api

import io.reactivex.Single
import ir.solteren.followkade.postpicker.entity.UserPostsRequest
import ir.solteren.followkade.postpicker.entity.UserPostsResponse
import retrofit2.v.l_2

/**
 * Each call yields exactly one response or one error per subscription.
 */
interface UserPostsApi {
  @l_2("user/posts")
  fun requestUserPosts(@retrofit2.v.a request: UserPostsRequest): Single<UserPostsResponse>
}
