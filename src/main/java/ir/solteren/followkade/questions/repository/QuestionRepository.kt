package ir.solteren.followkade.questions.repository

import h.a.l_2
import ir.solteren.followkade.App
import ir.solteren.followkade.questions.api.QuestionListApi
import ir.solteren.followkade.support.questions.entity.QuestionListResponse

class QuestionRepository {

    /**
     * The service is built once per repository instance from the app-wide network component.
     */
    private val api = App.networkComponent
        .provideRetrofit()
        .b(QuestionListApi::class.java)

    fun fetchQuestions(): l_2<QuestionListResponse> = api.fetchQuestionList()
}
