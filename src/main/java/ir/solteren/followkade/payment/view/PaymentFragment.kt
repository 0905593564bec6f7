/*
 * Shows a payment page in a WebView, loading the url passed as a navigation argument with
 * JavaScript on, and ends the flow from the page's own navigation. The inner WebViewClient shows
 * the dots progress bar when a page starts and hides it when the page finishes. It also intercepts
 * URLs containing "error.html" or "success.html": failure shows a toast and pops one screen, while
 * success returns to the category screen, shows a receipt dialog and notifies the token store. The
 * retry button reloads checkout components through a view model scoped to this fragment, and the
 * back image pops the back stack.
 */
package ir.solteren.followkade.payment.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.checkout.view.OrderCheckoutFragment
import ir.solteren.followkade.checkout.viewmodel.CheckoutViewModel
import ir.solteren.followkade.order.view.ReceiptDialog
import ir.solteren.followkade.orderdetails.viewmodel.OrderFlowViewModel
import ir.solteren.followkade.util.findNavController

class PaymentFragment : BaseFragment() {

    private val args by navArgs<PaymentFragmentArgs>()
    private var backEnabled = false

    private lateinit var viewModel: CheckoutViewModel

    /**
     * Reports backEnabled to BaseFragment, and that field keeps its initial false value in this
     * class.
     */
    override fun isBackEnabled() = backEnabled

    // Back stack entry of the order flow graph, used as the owner of the shared order flow view model
    private val orderFlowEntry by lazy {
        // This is resolved lazily on first use in onCreate, and getBackStackEntry throws
        // IllegalArgumentException if the order flow graph is not on the back stack, so this
        // fragment must be opened inside that graph.
        findNavController().getBackStackEntry(R.id.navigation_graph_order_flow)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the view model is owned by the graph's back stack entry, one instance is shared
        // by every screen using that entry while it remains on the stack. The factory runs only
        // when no instance exists yet.
        val orderFlowViewModel = ViewModelProvider(orderFlowEntry, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OrderFlowViewModel(App.instance()) as T
            }
        }).get(OrderFlowViewModel::class.java)
        // This view model is scoped to the fragment itself, so it survives configuration changes
        // and is cleared when the fragment is removed.
        viewModel = ViewModelProvider(this, OrderCheckoutFragment.OrderViewModelFactory()).get(CheckoutViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_payment, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val progressbar = requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progressbar)
        // The bar is shown before the first page starts, so it is already visible while the
        // WebView spins up.
        progressbar?.show()

        requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener { viewModel.loadComponents() }

        val webView = requireView().findViewById<WebView>(ViewIds.webView)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // The client is set before loadUrl, so the first load and any redirects from it already
        // pass through the URL checks below.
        webView.webViewClient = PaymentWebViewClient()
        webView.loadUrl(args.url)
        requireView().findViewById<AppCompatImageView>(ViewIds.back).setOnClickListener { findNavController().popBackStack() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class PaymentWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            // The fragment's view can be null after onDestroyView, and the ?. calls then skip
            // hiding instead of failing.
            val progressbar = this@PaymentFragment.view?.findViewById<DilatingDotsProgressBar>(ViewIds.progressbar)
            progressbar?.hide()

            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            val progressbar = this@PaymentFragment.view?.findViewById<DilatingDotsProgressBar>(ViewIds.progressbar)
            progressbar?.show()
        }

        /**
         * Matching uses plain substring checks, so query strings or paths around the file name
         * still match. The error check runs first, so a URL containing both names counts as a
         * failure. Returning true stops the WebView from loading that page, while other URLs go to
         * the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return when {
                url?.contains("error.html") == true -> {
                    Toast.makeText(requireContext(), "Your payment failed", Toast.LENGTH_LONG).show()
                    findNavController().popBackStack()
                    true
                }
                url?.contains("success.html") == true -> {
                    // Passing false keeps categoryFragment on the stack and removes every screen
                    // above it, this one included, before the receipt dialog is shown.
                    findNavController().popBackStack(R.id.categoryFragment, false)
                    ReceiptDialog(requireContext()).show()

                    App.instance().tokenStore.notifyChanged()
                    true
                }
                else -> super.shouldOverrideUrlLoading(view, url)
            }
        }
    }
}
