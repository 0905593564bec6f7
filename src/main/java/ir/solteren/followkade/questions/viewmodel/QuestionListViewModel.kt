/*
 * Loads the question list once and exposes it, with loading and error flags, as LiveData for a
 * screen to observe. loadQuestions runs the repository request on the IO scheduler, handles the
 * result on the main thread, and wraps each question in a QuestionItemWidget. The subscription is
 * kept in a CompositeDisposable that onCleared disposes.
 */
package ir.solteren.followkade.questions.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.kotlinandroidextensions.Item
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ir.solteren.followkade.questions.repository.QuestionRepository
import ir.solteren.followkade.support.questions.view.QuestionItemWidget

class QuestionListViewModel(
    application: Application,
) : AndroidViewModel(application) {

    /**
     * A null value means no list has been loaded yet, and loadQuestions uses this to decide
     * whether to fetch.
     */
    private val mutableQuestions = MutableLiveData<List<Item>?>()
    val questions: LiveData<List<Item>?> = mutableQuestions

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableError = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> = mutableError

    private val disposables = CompositeDisposable()

    private val repository = QuestionRepository()

    /**
     * A failed request or a response with a null questionList leaves questions null, so a later
     * call fetches again.
     */
    fun loadQuestions() {

        // Questions are loaded only once
        if (mutableQuestions.value != null) return

        // Setting value directly requires the main thread, so this method must be called from it.
        mutableError.value = false
        mutableLoading.postValue(true)

        repository.fetchQuestions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .doFinally {
                mutableLoading.postValue(false)
            }
            .subscribe({
                val widget = it.questionList?.map { QuestionItemWidget(it) }
                mutableQuestions.value = widget
                mutableError.value = false
            }, {
                mutableError.value = true
                Log.e("error", it.message.toString())
            })
            .addTo(disposables)
    }

    /**
     * Disposing cancels any request still in flight so its callbacks never update LiveData after
     * the ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
