/*
 * Shows a service's packages in a two-column grid backed by PackageListViewModel. The page entity
 * from the navigation arguments is handed to the view model before loadPackages runs. Four
 * LiveData streams drive the screen: the item list, which also sets the title from the page
 * entity; a progress flag; an error-state flag; and a page/package pair that opens package
 * details. The retry button calls loadPackages again. Every observer is bound to
 * viewLifecycleOwner, so it stops receiving updates once the view is destroyed.
 */
package ir.solteren.followkade.packagelist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.SupportDirections
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.packagelist.viewmodel.PackageListViewModel
import ir.solteren.followkade.util.ItemAdapter
import ir.solteren.followkade.util.SpacingItemDecoration
import ir.solteren.followkade.util.dpToPx
import ir.solteren.followkade.util.findNavController

class PackageListFragment : BaseFragment() {
    private val args: PackageListFragmentArgs by navArgs()
    /**
     * Assigned in onCreate, which runs before onViewCreated reads it.
     */
    private lateinit var packageListViewModel: PackageListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A custom factory is needed because PackageListViewModel takes the App instance in its
        // constructor. Scoping to this fragment keeps the same instance across configuration
        // changes.
        packageListViewModel = ViewModelProviders.of(
            this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return PackageListViewModel(
                        App.instance()
                    ) as T
                }
            }
        ).get(PackageListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_package_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(ViewIds.back).setOnClickListener {
            findNavController().navigateUp()
        }
        // This has to come before the packages observer, which casts the recycler's adapter to
        // ItemAdapter. Without it the safe cast gives null and updates are silently dropped.
        setupRecycler()
        // The packages observer reads pageEntity for the screen title, so it is assigned before
        // observing starts.
        packageListViewModel.pageEntity = args.packageListPageEntity
        packageListViewModel.packages.observe(viewLifecycleOwner, object : Observer<List<Item>> {
            override fun onChanged(items: List<Item>?) {
                requireView().findViewById<AppCompatTextView>(ViewIds.title).text =
                    packageListViewModel.pageEntity?.service?.title
                val recycler = requireView().findViewById<RecyclerView>(ViewIds.recycler)
                val adapter = recycler.adapter as? ItemAdapter
                // A null list is shown as an empty grid rather than leaving the previous items on
                // screen.
                adapter?.update(items.orEmpty())
            }
        })
        packageListViewModel.progressData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                val progress = requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress)
                if (show) progress.show() else progress.hide()
            }
        })
        packageListViewModel.navigateData.observe(viewLifecycleOwner, object : Observer<Pair<PackageListPageEntity,PackageEntity>> {
            override fun onChanged(pair: Pair<PackageListPageEntity, PackageEntity>) {
                // The page goes in as the first argument and the chosen package as the second.
                this@PackageListFragment.findNavController().navigate(SupportDirections.PackageDetailsDirections.actionPackageDetails(pair.first,pair.second))
            }
        })
        packageListViewModel.refreshingData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                val errorView = requireView().findViewById<Group>(ViewIds.errorState)
                // GONE also removes the error group from layout, so it takes no space when hidden.
                errorView.visibility = if(visible) View.VISIBLE else View.GONE
            }
        })
        packageListViewModel.loadPackages()
        // Retry reuses the pageEntity already set on the view model above.
        requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener { packageListViewModel.loadPackages() }
    }

    private fun setupRecycler() {
        // With the safe call, if the layout has no view with this id, nothing is configured.
        requireView().findViewById<RecyclerView>(ViewIds.recycler)?.run {
            val adapter = ItemAdapter()
            this.adapter = adapter
            // Both spacing values are converted from dp to pixels for the current screen density.
            addItemDecoration(
                SpacingItemDecoration(
                    requireContext().dpToPx(8),
                    requireContext().dpToPx(16)
                )
            )
            // Tells RecyclerView that its own size does not depend on adapter contents, so item
            // changes do not force it to re-measure itself.
            setHasFixedSize(true)
            // This is a two-column vertical grid. FeatureListItem returns 2 from getSpanSize and
            // PackageGridItem returns 1, matching this span count of 2.
            this.layoutManager =
                GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false).apply {
                    spanSizeLookup = adapter.spanSizeLookup
                }
        }
    }
}
