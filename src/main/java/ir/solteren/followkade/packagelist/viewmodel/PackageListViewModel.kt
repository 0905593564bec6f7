/*
 * Turns a PackageListPageEntity, which the caller assigns to pageEntity, into list items for a
 * screen. The list is one feature-list header followed by one grid item for each package.
 * loadPackages builds the list only while packages is still empty, so later calls keep the first
 * result. Tapping a package item posts the page and that package together as a single navigation
 * event on navigateData.
 */
package ir.solteren.followkade.packagelist.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.xwray.groupie.kotlinandroidextensions.Item

import io.reactivex.disposables.CompositeDisposable

import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.category.repository.CategoryRepository
import ir.solteren.followkade.packagelist.view.FeatureListItem
import ir.solteren.followkade.packagelist.view.PackageGridItem
import ir.solteren.followkade.util.SingleLiveEvent

import java.util.ArrayList

class PackageListViewModel(application: Application) : AndroidViewModel(application) {

    private val categoryRepository = CategoryRepository()

    /**
     * Must be set before loadPackages; while it is null, nothing is built.
     */
    var pageEntity: PackageListPageEntity? = null
    private val disposables = CompositeDisposable()
    private val mutablePackages = MutableLiveData<List<Item>>()
    val packages: LiveData<List<Item>> = mutablePackages
    private val progress = MutableLiveData<Boolean>()
    val progressData: LiveData<Boolean> = progress
    private val navigateState = SingleLiveEvent<Pair<PackageListPageEntity, PackageEntity>>()
    val navigateData: LiveData<Pair<PackageListPageEntity, PackageEntity>> = navigateState
    private val refreshing = MutableLiveData<Boolean>()
    val refreshingData: LiveData<Boolean> = refreshing

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * The header is always added, with an empty list if features is null; a null packages list
     * leaves only the header. For example, three packages give four items.
     */
    private fun buildItems(page: PackageListPageEntity): List<Item> {
        val items = ArrayList<Item>()
        items.add(0, FeatureListItem(page.service.features ?: emptyList()))

        page.service.packages?.forEach {
            // The lambda captures page, so navigation carries the page these items were built from
            // even if pageEntity is replaced later.
            items.add(PackageGridItem(it) { packageEntity ->
                navigateState.value = Pair(page, packageEntity)
            })
        }
        return items
    }

    fun loadPackages() {
        // A later call after pageEntity changes does nothing once a list exists; a call made while
        // pageEntity was null leaves the value null, so a retry still builds.
        if (packages.value == null)
            pageEntity?.let {
                mutablePackages.value = buildItems(it)
            }
    }
}
