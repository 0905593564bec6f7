/*
 * Shows the order screen for one package taken from the navigation arguments and sends the user's
 * link to CheckoutViewModel. onCreate builds the view model. onViewCreated fills the views from
 * the package, wires the buttons and then observes the view model's LiveData. The message value
 * relabels the order button, loading toggles the progress dots, errorMessage shows a toast,
 * successMessage opens a MessageDialog, and navigation either opens a URL or shows a queued toast.
 * Every view is looked up through requireView(), so this work only runs while the view exists.
 */
package ir.solteren.followkade.order.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.PackageItem
import ir.solteren.followkade.order.viewmodel.CheckoutViewModel
import ir.solteren.followkade.util.findNavController
import ir.solteren.followkade.util.formatImageUrlByDeviceDensity
import ir.solteren.followkade.util.openUrl
import java.text.DecimalFormat

class OrderFragment : BaseFragment(){


    /**
     * Always returns false, since backEnabled is a val initialised to false.
     */
    override fun isBackEnabled(): Boolean = this.backEnabled

    private val backEnabled = false

    /**
     * Decoded lazily from the fragment's arguments through OrderFragmentArgs.fromBundle on first
     * access, which throws if orderPageEntity is missing or null.
     */
    private val args: OrderFragmentArgs by navArgs()

    private lateinit var viewModel: CheckoutViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A custom factory is needed because CheckoutViewModel takes the App instance in its
        // constructor. The model is scoped to this fragment.
        viewModel = ViewModelProviders.of(this,ViewModelFactory()).get(CheckoutViewModel::class.java)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val packageItem = args.orderPageEntity.packageItem
        requireView().findViewById<AppCompatTextView>(ViewIds.service).text = packageItem.titleDetails
        requireView().findViewById<AppCompatTextView>(ViewIds.instaInputTitle).text = packageItem.inputHint
        requireView().findViewById<AppCompatEditText>(ViewIds.instaInput).hint = packageItem.inputLinkHelp
        // The tutorial link is hidden when hintButtonLink is empty, so LinkClickListener is only
        // reachable when there is a link to open.
        requireView().findViewById<AppCompatTextView>(ViewIds.linkTutorial).visibility = if(args.orderPageEntity.packageItem.hintButtonLink.isNotEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatTextView>(ViewIds.linkTutorial).text = packageItem.hintButtonText
        requireView().findViewById<AppCompatTextView>(ViewIds.linkTutorial).setOnClickListener(LinkClickListener(packageItem,this))

        requireView().findViewById<AppCompatTextView>(ViewIds.description).text = packageItem.desc

        // Applies the percentage discount before formatting with thousands grouping. For example,
        // price 50000 with discount 20 gives 50000 * 80 / 100 = 40000, shown as 40,000 plus the
        // currency label.
        val priceText = DecimalFormat("###,###").
        format(packageItem.price * (100 - packageItem.discount)/100
        ).toString() + " تومان"

        requireView().findViewById<AppCompatTextView>(ViewIds.priceValue).text = priceText


        // The density-specific URL is built from the icon view itself, and Picasso then loads it
        // into that same view.
        Picasso.get().load(requireView().findViewById<AppCompatImageView>(ViewIds.iconView).formatImageUrlByDeviceDensity(packageItem.icon)).into(requireView().findViewById<AppCompatImageView>(ViewIds.iconView))

        requireView().findViewById<AppCompatImageView>(ViewIds.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                this@OrderFragment.findNavController().navigateUp()
            }

        })

        // An empty link is rejected with a toast before anything is sent. Otherwise openLink
        // receives the entity's ids, with appId passed both as appId and as appIdForPages.
        requireView().findViewById<AppCompatTextView>(ViewIds.orderButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val link = requireView().findViewById<AppCompatEditText>(ViewIds.instaInput)
                // The elvis operator binds tighter than ==, so this reads (length ?: 0) == 0 and
                // treats null text as empty. A link made only of spaces still passes.
                if(link?.text == null || link.text?.length?:0 == 0){
                    Toast.makeText(requireContext(),"لینک را وارد نکرده\u200cاید.",Toast.LENGTH_LONG).show()
                    return
                }
                viewModel.openLink(

                    appId = args.orderPageEntity.appId,
                    packageId = args.orderPageEntity.packageItem.id,
                    link = requireView().findViewById<AppCompatEditText>(ViewIds.instaInput).text.toString()
                    ,appIdForPages = args.orderPageEntity.appId
                    ,catId = args.orderPageEntity.catId
                    ,serviceId = args.orderPageEntity.serviceId
                    , packageIsPost = args.orderPageEntity.packageItem.isPost
                )

            }

        })

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // afresh each time the view is recreated.
        viewModel.message.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String) {
                requireView().findViewById<AppCompatTextView>(ViewIds.orderButton).text = it
            }

        })

        viewModel.loading.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                if(it){
                    requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
                }else{
                    requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
                }
            }

        })

        viewModel.errorMessage.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String) {
                Toast.makeText(requireContext(),it,Toast.LENGTH_LONG).show()
            }

        })

        viewModel.successMessage.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String) {
                MessageDialog(it,requireContext()).show()
            }

        })

        // Premium users get the returned URL opened; others are told the order was queued
        viewModel.navigation.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it : String) {
                if(App.instance().isPremiumUser())
                // Premium status is checked each time a navigation value arrives. If the fragment
                // has no context, the safe call skips opening the URL.
                context?.openUrl(it)
                else
                 Toast.makeText(requireContext(),"سفارش شما در صف انجام قرار گرفت",Toast.LENGTH_LONG).show()

            }

        })

    }


    /**
     * Ignores modelClass and always builds a CheckoutViewModel. The unchecked cast therefore only
     * holds when CheckoutViewModel is requested, as onCreate does.
     */
    private class ViewModelFactory : ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CheckoutViewModel(App.instance()) as T
        }

    }

    /**
     * Keeps the fragment rather than a context, so requireContext is resolved at click time.
     */
    private class LinkClickListener(private val item : PackageItem,private val fragment: OrderFragment) : View.OnClickListener{
        override fun onClick(view: View) {
            fragment.requireContext().openUrl(item.hintButtonLink)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }






}
