/*
 * Screen where the user picks one of an account's posts before going to checkout. A
 * fragment-scoped UserPostsViewModel loads pages of posts for the username from the navigation
 * arguments. Its LiveData streams drive a single Groupie Section (items, header and an optional
 * footer), the empty-state progress bar, the error group and the order button. A second view
 * model, scoped to the order-flow navigation graph, passes user info and package page data into
 * the posts view model and receives the selected post.
 */
package ir.solteren.followkade.postpicker.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.NavActions
import ir.solteren.followkade.orderdetails.viewmodel.OrderFlowViewModel
import ir.solteren.followkade.userposts.viewmodel.UserPostsViewModel
import ir.solteren.followkade.util.EndlessScrollListener
import ir.solteren.followkade.util.findNavController

class PostPickerFragment : BaseFragment() {

    override fun isBackEnabled(): Boolean = false

    private val args by navArgs<PostPickerFragmentArgs>()

    private val section = Section()

    private lateinit var viewModel: UserPostsViewModel

    private lateinit var flowViewModel: OrderFlowViewModel

    // The order-flow graph's back stack entry scopes the view model shared across the flow.
    private val orderFlowEntry by lazy {
        findNavController().getBackStackEntry(R.id.navigation_graph_order_flow)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The factory ignores modelClass and always builds UserPostsViewModel. The unchecked cast
        // holds because get is only called with that class.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {

            override fun <T : ViewModel?> create(modelClass: Class<T>): T {

                return UserPostsViewModel(App.instance()) as T
            }

        }).get(UserPostsViewModel::class.java)

        // Scoping to the order-flow graph's back stack entry lets every screen that asks the same
        // way share one OrderFlowViewModel. The lazy lookup needs that graph on the back stack, or
        // getBackStackEntry throws IllegalArgumentException.
        flowViewModel = ViewModelProvider(orderFlowEntry, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {

                return OrderFlowViewModel(App.instance()) as T
            }

        }).get(
            OrderFlowViewModel::class.java
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_post_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setupRecycler()

        observeViewModel()

        // Sets flowProgress's vertical bias to 0.5 at runtime, which centres it vertically and
        // overrides any bias the layout sets.
        val constraintSet = ConstraintSet()

        requireView().findViewById<ConstraintLayout>(R.id.parent).let { parent ->

            constraintSet.clone(parent)

            constraintSet.setVerticalBias(R.id.flowProgress, 0.5f)

            constraintSet.applyTo(parent)
        }

        requireView().findViewById<AppCompatTextView>(R.id.orderButton).also {

            it.text = getString(R.string.go_to_checkout_text)

            // Starts disabled; the postPicked observer is what enables it.
            it.isEnabled = false

            // Navigation to checkout happens only when dispatchSelectedPost returns true.
            it.setOnClickListener { _ ->

                if (viewModel.dispatchSelectedPost().not()) return@setOnClickListener

                findNavController().navigate(NavActions.toCheckout())
            }

            requireView().findViewById<AppCompatImageView>(R.id.back).also { back ->

                back.setOnClickListener { _ ->

                    findNavController().navigateUp()
                }
            }

            // Retry calls the same loadInitialIfNeeded used on first display, so that method's own
            // check decides whether anything is fetched.
            requireView().findViewById<AppCompatButton>(R.id.retryButton).also { retry ->

                retry.setOnClickListener { _ ->

                    viewModel.loadInitialIfNeeded()
                }
            }
        }
    }

    private fun setupRecycler() {

        // Returns early, leaving the list without an adapter, when the layout has no recycler.
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler) ?: return

        val groupAdapter = GroupAdapter<GroupieViewHolder>().also {

            it.add(section)
        }

        recycler.adapter = groupAdapter

        // Each scroll callback only asks for more; loadMoreIfNeeded decides whether another page
        // is fetched.
        recycler.addOnScrollListener(EndlessScrollListener {

            viewModel.loadMoreIfNeeded()
        })

        // Two columns. Wiring in the adapter's spanSizeLookup is what lets two-span rows take the
        // full width while posts take one column each.
        val manager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false).also {

            it.spanSizeLookup = groupAdapter.spanSizeLookup
        }

        recycler.layoutManager = manager
    }

    private fun observeViewModel() {

        // The username is set before any observer or load below, so every request in this view's
        // lifetime is for this account.
        viewModel.username = args.username

        viewModel.emptyState.observe(viewLifecycleOwner) {

            val progressBar = requireView().findViewById<DilatingDotsProgressBar>(R.id.progressbar)

            // true shows the progress bar. takeIf turns false into null, so the run branch hides
            // it.
            it.takeIf { shown ->

                shown
            }?.also { _ ->

                progressBar.show()
            } ?: run {

                progressBar.hide()
            }
        }

        viewModel.items.observe(viewLifecycleOwner) { items ->

            section.update(items)
        }

        viewModel.header.observe(viewLifecycleOwner) { header ->

            section.setHeader(header)
        }

        viewModel.progress.observe(viewLifecycleOwner) { progress ->

            progress?.also {

                // A non-null progress item becomes the section footer; null removes any footer.
                section.setFooter(progress)
            } ?: run {

                section.removeFooter()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->

            val errorState = requireView().findViewById<Group>(R.id.errorState)

            // true makes the errorState group visible. false maps to GONE, so the group takes no
            // space.
            errorState.visibility = error.takeIf { shown ->

                shown
            }?.let {

                View.VISIBLE
            } ?: run {

                View.GONE
            }
        }

        viewModel.postPicked.observe(viewLifecycleOwner) { postPicked ->

            requireView().findViewById<AppCompatTextView>(R.id.orderButton).also {

                it.isEnabled = postPicked
            }
        }

        // Each selection is copied onto the flow-scoped view model, so it outlives this fragment's
        // own view model.
        viewModel.selectedPost.observe(viewLifecycleOwner) { selected ->

            flowViewModel.basePost = selected
        }

        // The flow's user info and package page are handed over before loadInitialIfNeeded runs.
        viewModel.userInfoResponse = flowViewModel.userInfo

        viewModel.packageListPageEntity = flowViewModel.packageListPage

        // Runs on every view creation. loadInitialIfNeeded decides whether a fetch is actually
        // needed.
        viewModel.loadInitialIfNeeded()
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
