package ir.solteren.followkade.postpicker.entity

import com.google.gson.i_2

data class UserPostsResponse(val hasNextPage: Boolean, val posts: i_2, val pageToken: String)
