/*
 * Shows one tab's items in a RecyclerView. newInstance packs the TabsItem into the arguments under
 * "TAB_DATA". onViewCreated unpacks it, gives it to a fragment-scoped PackageListViewModel and
 * calls loadItems. It then pushes each items emission into the ItemAdapter and navigates to
 * package details whenever packageData emits. The RecyclerView is set up before the observers
 * because the items observer looks up its adapter.
 */
package ir.solteren.followkade.category.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.App
import ir.solteren.followkade.SupportDirections
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.TabsItem
import ir.solteren.followkade.category.packagelist.PackageListViewModel
import ir.solteren.followkade.util.ItemAdapter
import ir.solteren.followkade.util.SpacingItemDecoration
import ir.solteren.followkade.util.dpToPx
import ir.solteren.followkade.util.findNavController

class CategoryItemFragment : Fragment() {

    private lateinit var tabViewModel: PackageListViewModel

    companion object {
        fun newInstance(item: TabsItem): CategoryItemFragment {
            val fragment = CategoryItemFragment()
            val args = Bundle()
            args.putParcelable("TAB_DATA", item)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each pager page gets its own view model.
        tabViewModel = ViewModelProviders.of(this, CategoryItemViewModelFactory()).get(
            PackageListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // getInt returns its default 0 when the key is absent, and null arguments also fall back
        // to 0.
        arguments?.getInt("TAB_TEXT", 0).also{
            tabViewModel.onPageChanged(it ?: 0)
        }
        arguments?.getParcelable<TabsItem>("TAB_DATA").also {
            // Without a TabsItem nothing loads and no observers attach, which leaves the list
            // empty.
            if(it != null){
                // tabData has to be set before loadItems, which works from it.
                tabViewModel.tabData = it
                tabViewModel.loadItems()
                // The safe cast skips the update when the adapter is missing or is not an
                // ItemAdapter.
                tabViewModel.items.observe(viewLifecycleOwner){
                    (requireView().findViewById<RecyclerView>(ViewIds.recycler).adapter as? ItemAdapter)?.update(it)
                }
                // Every packageData value triggers navigation to the details screen for that
                // package.
                tabViewModel.packageData.observe(viewLifecycleOwner) {
                    this@CategoryItemFragment.findNavController().navigate(
                        SupportDirections.toPackageDetails(it)
                    )
                }
            }
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.recycler)?.apply {
            adapter = ItemAdapter()
            // 16 dp is converted to pixels for the device density and used for both spacing
            // arguments.
            addItemDecoration(
                SpacingItemDecoration(
                    requireContext().dpToPx(16),
                    requireContext().dpToPx(16)
                )
            )
            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip relayout of itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
        }
    }

    /**
     * Ignores modelClass and always returns a PackageListViewModel built from the application
     * instance.
     */
    class CategoryItemViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PackageListViewModel(App.instance()) as T
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
