/*
 * Shows the order checkout screen: a header for the target account or post, server-provided
 * components, the discounted price and a button that submits the checkout. The selected package,
 * user info and post come from an OrderFlowViewModel scoped to the order flow navigation graph.
 * They are copied into a fragment-scoped CheckoutViewModel, which is then asked to load
 * components. LiveData from the checkout view model drives the progress indicators, the error
 * group, toasts, dialogs and the final navigation to a payment URL. Both view models are created
 * in onCreate, and the view setup in onViewCreated depends on them.
 */
package ir.solteren.followkade.checkout.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import de.hdodenhof.circleimageview.CircleImageView
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.NavActions
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.checkout.viewmodel.CheckoutViewModel
import ir.solteren.followkade.order.view.MessageDialog
import ir.solteren.followkade.orderdetails.viewmodel.OrderFlowViewModel
import ir.solteren.followkade.util.findNavController
import ir.solteren.followkade.util.formatPrice
import ir.solteren.followkade.util.showHtml

class OrderCheckoutFragment : BaseFragment() {
    /**
     * Always false, because the private backEnabled field is only initialised and never reassigned
     * in this class.
     */
    override fun isBackEnabled(): Boolean {
        return backEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory ignores the requested class and always builds a CheckoutViewModel, which
        // lives as long as this fragment.
        viewModel = ViewModelProviders.of(this, OrderViewModelFactory()).get(CheckoutViewModel::class.java)
        // Touching orderFlowEntry here needs the order flow graph on the back stack, because
        // getBackStackEntry throws IllegalArgumentException when it is absent.
        flowViewModel = ViewModelProvider(orderFlowEntry, FlowViewModelFactory()).get(
            OrderFlowViewModel::class.java
        )
    }

    // The flow view model is shared through the back stack entry of the order flow graph
    private val orderFlowEntry by lazy {
        findNavController().getBackStackEntry(R.id.navigation_graph_order_flow)
    }

    private var backEnabled = false
    private lateinit var viewModel: CheckoutViewModel
    private lateinit var flowViewModel: OrderFlowViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_checkout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeaderAndObservers()
        // The submitting observer later swaps this label for a progress indicator and restores it
        // when the submit ends.
        requireView().findViewById<AppCompatTextView>(ViewIds.orderButton).apply {
            text = getString(R.string.go_to_payment_text)
            setOnClickListener {
                viewModel.submitCheckout()
            }
        }
        // Reruns the component load that the error group reports as failed.
        requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener {
            viewModel.loadComponents()
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.back).setOnClickListener {
            findNavController().navigateUp()
        }

        // Moves the flow progress guideline to 75% when the service shows a post, otherwise to
        // 66%.
        requireView().findViewById<ConstraintLayout>(ViewIds.parent).applyConstraintSet {
            setGuidelinePercent(
                R.id.flowProgress,
                if (flowViewModel.packageListPage.service.showPost) 0.75f else 0.66f
            )
        }
        (requireView().findViewById<AppCompatTextView>(ViewIds.priceTitle)).text =
            getString(R.string.order_details_price_title_text)
        // The discount is a percentage. For example, discount 20 and price 50000 give (100 - 20) *
        // 50000 / 100 = 40000. Multiplying before dividing avoids losing precision early when the
        // values are integers.
        val price = ((100 - flowViewModel.selectedPackage.discount) * flowViewModel.selectedPackage.price / 100)
        (requireView().findViewById<AppCompatTextView>(ViewIds.priceValue)).text =
            "€ ${price.formatPrice()} EUR"
    }

    private fun setupHeaderAndObservers() {
        // Either header is inserted at index 0, so it stays above the components that the observer
        // appends later.
        if (flowViewModel.packageListPage.service.showPost) {
            // Inflated without a parent, so the layout params are assigned when addView attaches
            // it to the container.
            LayoutInflater.from(requireContext()).inflate(R.layout.view_post_info_widget, null, false).apply {
                this.findViewById<AppCompatTextView>(ViewIds.postUsername).text =
                    "@${flowViewModel.userInfo.username}"
                this.findViewById<AppCompatTextView>(ViewIds.postOrder).text =
                    "${flowViewModel.selectedPackage.count} ${flowViewModel.selectedPackage.title}"
                // With no post there is no preview; Picasso then loads nothing and the header is
                // still added.
                Picasso.get().load(flowViewModel.basePost?.preview)
                    .into(findViewById<AppCompatImageView>(ViewIds.preview))
                requireView().findViewById<LinearLayout>(ViewIds.container).addView(
                    this,
                    0
                )
            }
        } else {
            LayoutInflater.from(requireContext()).inflate(R.layout.view_user_info_widget, null, false).apply {
                this.findViewById<TextView>(ViewIds.username).text = "@${flowViewModel.userInfo.username}"
                Picasso.get().load(flowViewModel.userInfo.avatar).into(findViewById<CircleImageView>(ViewIds.avatar))
                // Passes the count as a string, so formatFollowerCount can choose the short or
                // abbreviated form by digit count.
                this.findViewById<AppCompatTextView>(ViewIds.followers).showHtml(
                    formatFollowerCount(
                        flowViewModel.userInfo.follower.toString()
                    )
                )

                requireView().findViewById<LinearLayout>(ViewIds.container).addView(
                    this,
                    0
                )

            }
        }


        // Shows the page-level progress bar while the components are loading.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progressbar).show()
            } else {
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progressbar).hide()
            }
        })
        // Uses the button's own progress indicator, separate from the page one, and blanks the
        // label so the dots are not drawn over text.
        viewModel.submitting.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<AppCompatTextView>(ViewIds.orderButton).text = ""
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
            } else {
                requireView().findViewById<AppCompatTextView>(ViewIds.orderButton).text =
                    getString(R.string.go_to_payment_text)
                requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
            }
        })
        // The error group holds the retry button, so a failed load is recovered through
        // loadComponents.
        viewModel.loadFailed.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Group>(ViewIds.errorState).isVisible = it
        })
        viewModel.components.observe(viewLifecycleOwner, Observer {
            it.forEach {
                // Each emission appends its views below what the container already holds. A new
                // view starts with an empty container, and loadComponents emits only once.
                requireView().findViewById<LinearLayout>(ViewIds.container).addView(it.createView(requireContext()))
            }
        })

        viewModel.generalError.observe(viewLifecycleOwner, Observer { it ->
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        })

        // Forbidden errors get a dialog rather than a toast, so the message stays until the user
        // dismisses it.
        viewModel.forbiddenError.observe(viewLifecycleOwner, Observer {
            MessageDialog(it, requireContext()).show()
        })

        // With payment enabled, the emitted URL is opened through navigation. Otherwise a fixed
        // Persian toast is shown and the screen stays put.
        viewModel.url.observe(viewLifecycleOwner, Observer {
            if (App.instance().isPaymentEnabled()) {
                findNavController().navigate(NavActions.actionOpenUrl(it))
            } else {
                Toast.makeText(requireContext(), "سفارش شما در صف انجام قرار گرفت", Toast.LENGTH_LONG).show()
            }
        })

        // These are the only assignments of the checkout view model's inputs in this class, and
        // they must come before loadComponents below.
        viewModel.packageListPageEntity = flowViewModel.packageListPage
        viewModel.packageSelected = flowViewModel.selectedPackage
        viewModel.userInfoResponse = flowViewModel.userInfo
        viewModel.selectedPost = flowViewModel.basePost
        viewModel.loadComponents()
    }


    /**
     * Cloning first copies the layout's current constraints, so the builder changes only what it
     * touches before applyTo writes the set back.
     */
    private fun ConstraintLayout.applyConstraintSet(builder: ConstraintSet.() -> Unit) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.builder()
        constraintSet.applyTo(this)
    }

    /**
     * Strings shorter than five characters are shown as they are, for example "9999". Longer ones
     * are divided by 1000 with integer division, so "12345" becomes 12345 / 1000 = 12, shown as
     * "12K".
     */
    private fun formatFollowerCount(count: String): String {
        return if (count.length < 5) {
            "Current Followers: <b>$count</b>"
        } else {
            "Current Followers: <b>${count.toLong() / 1000}K</b>"
        }
    }


    /**
     * The created instance is cached per fragment, so create runs only when no CheckoutViewModel
     * exists yet for this owner.
     */
    class OrderViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CheckoutViewModel(App.instance()) as T
        }
    }

    /**
     * Used with the order flow back stack entry, so every screen in that graph asking through the
     * entry shares one OrderFlowViewModel. Create runs only for the first request.
     */
    class FlowViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return OrderFlowViewModel(App.instance()) as T
        }
    }
}
