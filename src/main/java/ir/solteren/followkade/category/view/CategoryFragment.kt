/*
 * Shows a tabbed category screen. A ViewPager of per-tab pages is linked to a TabLayout, with a
 * loading indicator and an error group that has a retry button. A TabListViewModel scoped to the
 * hosting activity supplies the tab list and the loading and error flags, and it keeps the
 * selected page index. onCreate obtains the view model and onViewCreated attaches the observers
 * and calls loadTabs. onDestroyView writes the current pager position back into the view model, so
 * the next tabsData emission can restore that page.
 */
package ir.solteren.followkade.category.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.ariana.booster.R
import com.google.android.material.tabs.TabLayout
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.packagelist.TabListViewModel

class CategoryFragment : BaseFragment() {
    private lateinit var viewModel: TabListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity, not the fragment, lets selectedIndex and the loaded tabs
        // outlive this fragment's view being destroyed and recreated.
        viewModel = ViewModelProviders.
            of(requireActivity(), CategoryViewModelFactory())
            .get(TabListViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroyView() {
        // Reads the pager position while the view still exists, before the superclass tears it
        // down, and falls back to 0 if no pager is found.
        viewModel.selectedIndex = requireView().findViewById<ViewPager>(ViewIds.viewPager)?.currentItem ?: 0
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.tabsData.observe(viewLifecycleOwner){ tabs ->
            requireView().findViewById<ViewPager>(ViewIds.viewPager).apply {
                // Each tabsData emission builds a fresh adapter on this fragment's child fragment
                // manager.
                adapter = CategoryPagerAdapter(tabs,this@CategoryFragment)
            }.also{
                requireView().findViewById<TabLayout>(ViewIds.tabLayout).apply {
                    setupWithViewPager(it)

                    // An index of -1 maps to the first page, so -1 gives page 0 and 2 gives page
                    // 2, set without a smooth scroll.
                    viewModel.selectedIndex.also {index ->
                        it.setCurrentItem(if(index == -1)0 else index, false)
                    }
                }
            }.also{
                requireView().findViewById<Group>(ViewIds.tabGroup).apply {
                    // With zero or one tab the tab strip group is hidden, so a single tab shows
                    // only its page.
                    if (tabs.size <= 1)
                        visibility = View.GONE
                    else
                        visibility = View.VISIBLE
                }
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if(it){
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
            }else{
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            requireView().findViewById<Group>(ViewIds.errorState).apply {
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // Runs on every view creation, so coming back to this screen reloads the tabs.
        viewModel.loadTabs()

        requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener {
            viewModel.loadTabs()
        }
    }

    /**
     * Ignores modelClass and always builds a TabListViewModel from the application instance, so
     * the unchecked cast only holds when that class is requested.
     */
    class CategoryViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TabListViewModel(App.instance()) as T
        }
    }
}
