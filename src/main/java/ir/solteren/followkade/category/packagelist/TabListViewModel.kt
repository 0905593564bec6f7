/*
 * Loads the category tabs from the repository once and exposes them through LiveData, together
 * with loading and error flags. loadTabs subscribes on an IO thread and delivers results on the
 * main looper. Because of that, the result handlers set values directly, while loading is changed
 * with postValue. Each subscription is added to disposables, which onCleared disposes.
 */
package ir.solteren.followkade.category.packagelist

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import ir.solteren.followkade.category.entity.TabsItem
import ir.solteren.followkade.category.repository.CategoryRepository

class TabListViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()
    private val categoryDataSource = CategoryRepository()
    private val tabsSource = MutableLiveData<List<TabsItem>>()
    private val errorSource = MutableLiveData<Boolean>()
    private val loadingSource = MutableLiveData<Boolean>()
    val tabs = mutableListOf<TabsItem>()
    val loading: LiveData<Boolean> = loadingSource
    val tabsData: LiveData<List<TabsItem>> = tabsSource
    var selectedIndex = -1
    val error: LiveData<Boolean> = errorSource
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun loadTabs() {
        // Tabs are fetched only once; later calls keep the loaded data
        if (tabsData.value == null) {
            // postValue hands the value to the main thread later, while the error flag below is
            // set at once.
            loadingSource.postValue(true)
            errorSource.value = false
            val disposable =
                categoryDataSource.getCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true)).doFinally {
                    // doFinally runs after success, after error or on disposal, so loading goes
                    // back to false in each case.
                    loadingSource.postValue(false)
                }.subscribe({
                    tabs.clear()
                    // A null tab list becomes an empty list, so tabsData still gets a value and
                    // later loadTabs calls do not fetch again.
                    tabs.addAll(it.tabs ?: emptyList())
                    tabsSource.value = tabs
                    errorSource.value = false

                }, { errorSource.value = true })
            disposable.addTo(disposables)
        }
    }
}
