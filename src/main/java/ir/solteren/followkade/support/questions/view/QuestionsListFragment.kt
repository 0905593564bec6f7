/*
 * Shows the support question list. In onCreate the fragment gets a QuestionListViewModel from its
 * own factory. In onViewCreated it sets up a single-column list, and the view model's questions,
 * loading and error streams fill the list, show or hide the progress dots and toggle the error
 * group. Loading runs once each time the view is created and again on each retry tap.
 */
package ir.solteren.followkade.support.questions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.App
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.questions.viewmodel.QuestionListViewModel
import ir.solteren.followkade.util.ItemAdapter
import ir.solteren.followkade.util.SpacingItemDecoration
import ir.solteren.followkade.util.dpToPx
import ir.solteren.followkade.util.findNavController

class QuestionsListFragment : Fragment() {


  private lateinit var viewModel: QuestionListViewModel

  /**
   * The factory ignores modelClass and always builds a QuestionListViewModel, so the unchecked
   * cast holds only when that class is requested.
   */
  class ViewModelFactory : androidx.lifecycle.ViewModelProvider.Factory {
    override fun <T : androidx.lifecycle.ViewModel?> create(modelClass: Class<T>): T =
      QuestionListViewModel(App.instance()) as T
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model is scoped to this fragment and created before any view exists, so it outlives
    // view recreation.
    viewModel = ViewModelProviders.of(this,
      ViewModelFactory()).get(QuestionListViewModel::class.java)

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.fragment_questions_list,
      container, false)
  }

  /**
   * This must run after the view exists, because requireView throws otherwise.
   */
  private fun setupRecyclerView() {

    requireView().findViewById<RecyclerView>(ViewIds.recycler)?.apply {
      adapter = ItemAdapter()
      requireContext().apply {
        addItemDecoration(
          SpacingItemDecoration(
            this.dpToPx(8),
            this.dpToPx(8)
          )
        )
      }
      setHasFixedSize(true)
      layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false)
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<AppCompatImageView>(ViewIds.back).setOnClickListener {
      findNavController().navigateUp()
    }

    setupRecyclerView()
    // Observers use viewLifecycleOwner, so they are dropped with the view and do not pile up when
    // it is recreated. A null list shows as empty.
    viewModel.questions.observe(
      viewLifecycleOwner,
      Observer { questions ->
        (requireView()
          .findViewById<RecyclerView>(ViewIds.recycler).adapter as? ItemAdapter)?.update(
          questions.orEmpty())
      })

    viewModel.loading.observe(
      viewLifecycleOwner,
      Observer { isLoading ->
        if (isLoading)
          requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
        else
          requireView().findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
      })

    viewModel.error.observe(
      viewLifecycleOwner,
      Observer { hasError ->
        requireView().findViewById<Group>(ViewIds.errorState).visibility =
          if (hasError) View.VISIBLE else View.GONE
      })

    // This runs on every view creation, so coming back from the back stack reloads the questions.
    viewModel.loadQuestions()

    requireView().findViewById<AppCompatButton>(ViewIds.retryButton).setOnClickListener {
      viewModel.loadQuestions()
    }

  }

}
