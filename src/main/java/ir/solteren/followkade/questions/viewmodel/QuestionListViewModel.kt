package ir.solteren.followkade.questions.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.o
import h.a.t.a
import ir.solteren.followkade.questions.repository.QuestionRepository
import ir.solteren.followkade.support.questions.view.QuestionItemWidget

class QuestionListViewModel(
    application: Application,
) : AndroidViewModel(application) {

    private val mutableQuestions = o<List<f.c.a.k.a>?>()
    val questions: LiveData<List<f.c.a.k.a>?> = mutableQuestions

    private val mutableLoading = o<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableError = o<Boolean>()
    val error: LiveData<Boolean> = mutableError

    private val disposables = h.a.p.a()

    private val repository = QuestionRepository()

    fun loadQuestions() {

        // Questions are loaded only once
        if (mutableQuestions.d() != null) return

        // The error flag is reset before each attempt, so an earlier failure is not shown while a
        // reload is running.
        mutableError.j(false)
        mutableLoading.h(true)

        repository.fetchQuestions()
            .k(h.a.u.a.a())
            .g(h.a.o.b.a.a(Looper.getMainLooper(), true))
            .c {
                mutableLoading.h(false)
            }
            .i({
                // A null questionList stores null, and so does a failure, so the next
                // loadQuestions call fetches again.
                val widget = it.questionList?.map { QuestionItemWidget(it) }
                mutableQuestions.j(widget)
                mutableError.j(false)
            }, {
                mutableError.j(true)
                Log.e("error", it.message.toString())
            })
            .a(disposables)
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
