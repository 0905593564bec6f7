package ir.solteren.followkade.questions.repository

import io.reactivex.Single
import ir.solteren.followkade.App
import ir.solteren.followkade.questions.api.QuestionListApi
import ir.solteren.followkade.support.questions.entity.QuestionListResponse

class QuestionRepository {

    /**
     * The service is built once per repository instance from the app-wide Retrofit instance.
     */
    private val api = App.instance()
        .retrofit()
        .create(QuestionListApi::class.java)

    fun fetchQuestions(): Single<QuestionListResponse> = api.fetchQuestionList()
}
