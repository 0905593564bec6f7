package ir.solteren.followkade.questions.api

import io.reactivex.Single
import ir.solteren.followkade.support.questions.entity.QuestionListResponse
import retrofit2.http.GET

interface QuestionListApi {
    /**
     * Relative path, resolved against the base URL of the Retrofit instance from App.retrofit().
     */
    @GET("question/list")
    fun fetchQuestionList(): Single<QuestionListResponse>
}
