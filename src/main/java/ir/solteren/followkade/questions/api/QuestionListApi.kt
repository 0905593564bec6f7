package ir.solteren.followkade.questions.api

import h.a.l_2
import ir.solteren.followkade.support.questions.entity.QuestionListResponse
import retrofit2.v.e_2

interface QuestionListApi {
    /**
     * Relative path, resolved against the base URL of the Retrofit instance from provideRetrofit.
     */
    @e_2("question/list")
    fun fetchQuestionList(): l_2<QuestionListResponse>
}
