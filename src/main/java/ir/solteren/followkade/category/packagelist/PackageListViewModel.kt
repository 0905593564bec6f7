/*
 * Turns one tab's data into display items, a header followed by one row per service, and reports
 * which service was tapped. The caller assigns tabData and then calls loadItems. The items list is
 * built once, and later calls keep it. A tap is posted to packageData as a PackageListPageEntity
 * holding the tab text, the region and the tapped service.
 */
package ir.solteren.followkade.category.packagelist

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.xwray.groupie.kotlinandroidextensions.Item

import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.category.entity.ServiceEntity
import ir.solteren.followkade.category.entity.TabsItem
import ir.solteren.followkade.category.view.HeaderItem
import ir.solteren.followkade.category.view.ServiceItem
import ir.solteren.followkade.util.SingleLiveEvent

class PackageListViewModel(application: Application) : AndroidViewModel(application) {
    private val packageEvent = SingleLiveEvent<PackageListPageEntity>()
    val packageData: LiveData<PackageListPageEntity> = packageEvent
    private val itemsMutable = MutableLiveData<List<Item>>()
    val items: LiveData<List<Item>> = itemsMutable
    /**
     * Must be assigned before loadItems runs, or reading it throws.
     */
    lateinit var tabData: TabsItem
    fun loadItems() {
        if (items.value == null) {
            val header = HeaderItem(tabData.topHeader, tabData.middleHeader, tabData.bottomHeader)

            // A click on a service item opens the package list of that service
            val mutableItems = tabData.services?.map<ServiceEntity, Item> {
                // The Int argument is ignored, and the service comes from the map lambda's it.
                val clickListener: (Int) -> Unit = { _ ->
                    packageEvent.value =
                        PackageListPageEntity(tabData.tabText, tabData.region, it)
                }
                ServiceItem(it, clickListener)
            }?.toMutableList()
            // The header always stays on top of the services
            mutableItems?.add(0, header)
            // If services is null, the whole value is null and no header is shown, so a later
            // loadItems call builds the list again.
            itemsMutable.value = mutableItems
        }
    }

    fun onPageChanged(position: Int) {

    }
}
