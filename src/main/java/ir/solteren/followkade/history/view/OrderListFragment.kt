/*
 * Shows the user's orders in a single-column list backed by OrderListViewModel. onCreate obtains
 * the view model, then onViewCreated builds the recycler, subscribes to the model's orders,
 * loading, link, error and message streams, and starts a load. The retry button starts the same
 * load again. The view model owns all state, and the fragment only copies each emitted value onto
 * its views.
 */
package ir.solteren.followkade.history.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar

import ir.solteren.followkade.App
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.util.ItemAdapter
import ir.solteren.followkade.util.SpacingItemDecoration
import ir.solteren.followkade.util.dpToPx
import ir.solteren.followkade.util.openUrl
import ir.solteren.followkade.viewmodel.OrderListViewModel

class OrderListFragment : BaseFragment() {

    private lateinit var viewModel: OrderListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory ignores modelClass and always builds OrderListViewModel with the App
        // instance, so the unchecked cast holds only because get asks for that same class. The
        // provider keeps this instance across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return OrderListViewModel(App.instance()) as T
            }
        }).get(OrderListViewModel::class.java)
    }

    private fun setupRecycler() {
        // Uses the nullable view, so this does nothing unless it is called after onCreateView has
        // returned a view, as onViewCreated does.
        view?.findViewById<RecyclerView>(ViewIds.recycler)?.apply {
            adapter = ItemAdapter()
            addItemDecoration(
                SpacingItemDecoration(
                    requireContext().dpToPx(4),
                    requireContext().dpToPx(0)
                )
            )
            setHasFixedSize(true)
            // A single span in vertical orientation makes the grid lay out as a plain vertical
            // list.
            layoutManager = GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must be set before the orders observer below is added, because that observer
        // updates the list only when the adapter is an ItemAdapter and otherwise drops the data.
        setupRecycler()
        // Observing with viewLifecycleOwner ties each observer to this view's lifetime, so
        // observers are removed when the view is destroyed and are not doubled when it is
        // recreated.
        viewModel.orders.observe(viewLifecycleOwner, {
            requireView()
                .findViewById<RecyclerView>(ViewIds.recycler)
                .adapter
                .apply {
                    if (this is ItemAdapter) {
                        update(it)
                    }
                }
        })

        viewModel.loading.observe(viewLifecycleOwner, {
            requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress)
                .apply {
                    if (it) {
                        show()
                    } else {
                        hide()
                    }
                }
        })

        // Each link value the view model emits is opened through openUrl.
        viewModel.link.observe(viewLifecycleOwner, {
            requireContext().openUrl(it)
        })

        viewModel.error.observe(viewLifecycleOwner, {
            requireView().findViewById<Group>(ViewIds.errorState)
                .visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.message.observe(viewLifecycleOwner, {
            requireView().findViewById<AppCompatTextView>(ViewIds.message)
                .text = it
        })

        // Runs on every view creation, so returning to this fragment fetches orders again as well
        // as receiving the last values LiveData redelivers.
        viewModel.loadOrders()

        requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener {
            viewModel.loadOrders()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
