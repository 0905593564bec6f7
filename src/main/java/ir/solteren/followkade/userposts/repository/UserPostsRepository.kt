/*
 * Gives the view model a way to fetch pages of a user's posts by passing each request straight to
 * a UserPostsApi proxy.
 */
package ir.solteren.followkade.userposts.repository

import io.reactivex.Single
import ir.solteren.followkade.App
import ir.solteren.followkade.postpicker.entity.UserPostsRequest
import ir.solteren.followkade.postpicker.entity.UserPostsResponse
import ir.solteren.followkade.userposts.api.UserPostsApi

class UserPostsRepository {
  /**
   * Created once for each repository from the app's shared Retrofit instance.
   */
  private val api = App.instance().retrofit().create(UserPostsApi::class.java)

  fun fetchUserPosts(userPostsRequest: UserPostsRequest): Single<UserPostsResponse> {
    // No scheduler is applied here, so the caller picks the threads.
    return api.requestUserPosts(userPostsRequest)
  }

}
