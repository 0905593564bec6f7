/*
 * Shows the order details screen for one package: it reads the chosen package and page data from
 * navigation arguments, hands them to a fragment-scoped OrderDetailsViewModel, and mirrors that
 * model's LiveData into the views. A second model, OrderFlowViewModel, is scoped to the order-flow
 * graph's back stack entry and collects the page data, selected package and user info for later
 * screens. onCreate must build both models before onViewCreated registers the observers and click
 * handlers. Pressing the order button only asks the order model to validate username and email.
 * Leaving the screen happens in the verifiedUsername observer, which goes to post selection or
 * checkout depending on the service's showPost flag.
 */
package ir.solteren.followkade.orderdetails.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.navArgs
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.NavActions
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.orderdetails.viewmodel.OrderDetailsViewModel
import ir.solteren.followkade.orderdetails.viewmodel.OrderFlowViewModel
import ir.solteren.followkade.util.findNavController
import ir.solteren.followkade.util.formatPrice
import ir.solteren.followkade.util.showHtml

class OrderDetailsFragment : BaseFragment() {

    override fun isBackEnabled(): Boolean = backEnabled

    private val navArgs: OrderDetailsFragmentArgs by navArgs()

    private var backEnabled: Boolean = false

    private lateinit var orderViewModel: OrderDetailsViewModel
    private lateinit var flowViewModel: OrderFlowViewModel

    /**
     * The back stack entry of the order-flow nested graph, used as a ViewModelStoreOwner so that
     * every screen asking this entry for an OrderFlowViewModel gets the same instance for as long
     * as that entry stays on the back stack.
     */
    private val orderFlowEntry: ViewModelStoreOwner by lazy {
        findNavController().getBackStackEntry(R.id.navigation_graph_order_flow)
    }

    /**
     * Wires each order-model LiveData to the views and to the shared flow model. When the page
     * entity argument is null it returns before initPackages, so none of the observers below are
     * registered, including the verifiedUsername one that navigates.
     */
    private fun observeViewModel() {
        val packageSelected: PackageEntity = navArgs.packageSelected
        val packageListPageEntity: PackageListPageEntity? =
            navArgs.packageListPageEntity
        if (packageListPageEntity == null) return

        // initPackages runs before loadOrderDetails and before the flow model copies
        // orderViewModel.packageListPageEntity and packageSelected back out below.
        orderViewModel.initPackages(
            packageSelected,
            packageListPageEntity
        )

        orderViewModel.loadOrderDetails()

        //save raw page data
        flowViewModel.packageListPage = orderViewModel.packageListPageEntity
        flowViewModel.selectedPackage = orderViewModel.packageSelected

        // Each emitted package replaces the flow model's selection, so later screens see the
        // latest choice, and redraws the label and price. The label bolds the count: count 1000
        // and title Likes give <b>1000</b> Likes.
        orderViewModel.selectedPackageLive.observe(viewLifecycleOwner, Observer {
            flowViewModel.selectedPackage = it
            val pack: String = "<b>" + it.count + "</b> " + it.title
            requireView<AppCompatTextView>(ViewIds.packageItems).apply {
                showHtml(pack)
            }

            requireView<AppCompatTextView>(ViewIds.priceTitle).apply {
                text = getString(R.string.order_details_price_title_text)
            }

            // Price after a percentage discount: discount 20 and price 50 give (100 - 20) * 50 /
            // 100 = 40, shown between a euro sign and an EUR suffix after formatPrice.
            val price = ((100 - it.discount) * it.price / 100).toFloat()
            requireView<AppCompatTextView>(ViewIds.priceValue).apply {
                text = "€ ${price.formatPrice()} EUR"
            }

        })

        orderViewModel.username.observe(viewLifecycleOwner, Observer {
            requireView<AppCompatEditText>(ViewIds.usernameInput).setText(it)
        })

        orderViewModel.usernameError.observe(viewLifecycleOwner, Observer {
            requireView<AppCompatTextView>(ViewIds.usernameError).apply {
                text = it
                // An empty message sets the error line to GONE rather than leaving blank text, so
                // it takes no layout space.
                visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        orderViewModel.email.observe(viewLifecycleOwner, Observer {
            requireView<AppCompatEditText>(ViewIds.emailInput).setText(it)
        })

        orderViewModel.emailError.observe(viewLifecycleOwner, Observer {
            requireView<AppCompatTextView>(ViewIds.emailError).apply {
                text = it
                visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        // User info is only stored in the flow model for later screens; nothing on this screen
        // shows it.
        orderViewModel.userInfo.observe(viewLifecycleOwner, Observer {
            flowViewModel.userInfo = it
        })

        orderViewModel.generalError.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })
        // While loading, the button text is cleared so the dotted progress bar shows in its place.
        // When loading ends, the label is restored with the same showPost rule used in
        // onViewCreated.
        orderViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView<AppCompatTextView>(ViewIds.orderButton).apply {
                    text = ""
                }
                requireView<DilatingDotsProgressBar>(ViewIds.progress).show()
            } else {
                val selectPost = navArgs.packageListPageEntity?.service?.showPost == true
                if (selectPost) {
                    requireView<AppCompatTextView>(ViewIds.orderButton).apply {
                        text = getString(R.string.select_post_text)
                    }
                } else {
                    requireView<AppCompatTextView>(ViewIds.orderButton).apply {
                        text = getString(R.string.go_to_checkout_text)
                    }
                }

                requireView<DilatingDotsProgressBar>(ViewIds.progress).hide()
            }
        })

        // A verified username is the signal to leave this screen, and it is handed to
        // post selection.
        orderViewModel.verifiedUsername.observe(viewLifecycleOwner, Observer {

            //services that show posts continue to post selection, others go to checkout
            val selectPostScreen = navArgs.packageListPageEntity?.service?.showPost
            // The verified username becomes the argument for post selection; checkout is reached
            // with no argument.
            if (selectPostScreen == true) {
                findNavController().navigate(NavActions.toPostSelection(it))
                return@Observer
            }

            findNavController().navigate(NavActions.toCheckout())
        })

    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory ignores modelClass and always builds OrderDetailsViewModel with the App
        // instance, hence the unchecked cast. It is correct only because it is requested with that
        // same class. Scoping to this fragment keeps the model across configuration changes of
        // this screen.
        orderViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OrderDetailsViewModel(App.instance()) as T
            }
        })[OrderDetailsViewModel::class.java]

        // This first touch of orderFlowEntry resolves the lazy back stack lookup.
        flowViewModel =
            ViewModelProvider(orderFlowEntry, object : ViewModelProvider.Factory {
                // This factory likewise always creates OrderFlowViewModel. Because the owner is
                // orderFlowEntry rather than the fragment, the instance outlives this screen and
                // is shared with the flow's other destinations.
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return OrderFlowViewModel(App.instance()) as T
                }
            })[OrderFlowViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the listeners and click handlers. LiveData delivers
        // stored values only once the view lifecycle starts, after this method returns.
        observeViewModel()
        bindInputListeners()
        ConstraintSet().apply {
            clone(requireView<ConstraintLayout>(ViewIds.parent))
            // Puts the flowProgress guideline at 25% of the parent when the service uses post
            // selection and at 33% otherwise. The Double is converted because ConstraintSet takes
            // a Float.
            val percent =
                if (navArgs.packageListPageEntity?.service?.showPost == true) 0.25 else 0.33
            setGuidelinePercent(R.id.flowProgress, percent.toFloat())
            applyTo(requireView<ConstraintLayout>(ViewIds.parent))
        }

        // Sets the starting label before any loading value arrives; the loading observer applies
        // the same rule later.
        if (navArgs.packageListPageEntity?.service?.showPost == true) {
            requireView<AppCompatTextView>(ViewIds.orderButton).apply {
                text = getString(R.string.select_post_text)
            }
        } else {
            requireView<AppCompatTextView>(ViewIds.orderButton).apply {
                text = getString(R.string.go_to_checkout_text)
            }
        }

        // Clicking only validates. Navigation waits for the verified username.
        requireView<AppCompatTextView>(ViewIds.orderButton).setOnClickListener {
            // The current text of both fields is read at click time and passed as plain strings.
            orderViewModel.validateAndUpdateUser(
                requireView<AppCompatEditText>(ViewIds.usernameInput).text.toString(),
                requireView<AppCompatEditText>(ViewIds.emailInput).text.toString()
            )

        }

        requireView<AppCompatImageView>(ViewIds.back).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView<AppCompatTextView>(ViewIds.packageItems).setOnClickListener {
            // Offers the service's packages, or an empty list when the page entity or its service
            // is null. The chosen package goes to publishSelectedPackage rather than straight to
            // the views.
            PackageSelectDialog(
                requireContext(),
                navArgs.packageListPageEntity?.service?.packages ?: emptyList()
            ) { selected ->
                orderViewModel.publishSelectedPackage(selected)
            }.show()
        }
    }

    /**
     * Any edit to either field clears that field's error in the model. Text pushed by the username
     * and email observers through setText also fires these watchers, so a model update clears the
     * matching error too.
     */
    private fun bindInputListeners() {
        requireView<AppCompatEditText>(ViewIds.usernameInput).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(e: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                orderViewModel.clearUsernameError()
            }

        })

        requireView<AppCompatEditText>(ViewIds.emailInput).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                orderViewModel.clearEmailError()
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // looks up a child view of this fragment's layout by id
    private fun <T : View> requireView(id: Int): T = requireView().findViewById<T>(id)
}
