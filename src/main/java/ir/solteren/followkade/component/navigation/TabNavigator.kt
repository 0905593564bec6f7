/*
 * Runs three tabs. Each tab has its own NavController, found on its own host and inflated from the
 * same graph with a different start destination. selectTab makes one controller active and shows
 * only its container. handleBack pops inside the active tab; at the tab's start screen it returns
 * to the first tab or finishes the activity. Visited tab ids go into a TabHistory, which is saved
 * to and restored from the Bundle.
 */
package ir.solteren.followkade.component.navigation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.ariana.booster.R
import ir.solteren.followkade.MainActivity
import ir.solteren.followkade.ViewIds

class TabNavigator(private val activity: MainActivity) {

	private var navController: NavController? = null

	private var history = TabHistory()

	/**
	 * handleBack calls tabToFragment.getValue(selectedTabId), which throws NoSuchElementException
	 * for any id that is not a key of the map.
	 */
	private var selectedTabId: Int = R.id.navigation_tab_categories

	init {
		// History starts with the first tab, so after one switch its size is 2.
		history.add(R.id.navigation_tab_categories)
	}

	// Map tabId to its fragment destination
	private val tabToFragment = mapOf(
		R.id.navigation_tab_categories to R.id.categoryFragment,
		R.id.navigation_tab_history to R.id.historyFragment,
		R.id.navigation_tab_support to R.id.supportFragment
	)

	// Lazy init for each NavController
	val categoryNav by lazy {
		// Lazy, so each controller gets its graph set once, on the first selection of its tab.
		Navigation.findNavController(activity, R.id.categoryTab).apply {
			navInflater.inflate(R.navigation.navigation_graph_main).apply {
				setStartDestination(tabToFragment.getValue(R.id.navigation_tab_categories))
			}.let {
				setGraph(it)
			}
		}
	}

	private val historyNav by lazy {
		Navigation.findNavController(activity, R.id.historyTab).apply {
			navInflater.inflate(R.navigation.navigation_graph_main).apply {
				setStartDestination(tabToFragment.getValue(R.id.navigation_tab_history))
			}
				.let {
					setGraph(it)
				}

		}
	}

	private val supportNav by lazy {
		Navigation.findNavController(activity, R.id.supportTab).apply {
			navInflater.inflate(R.navigation.navigation_graph_main).apply {
				setStartDestination(tabToFragment.getValue(R.id.navigation_tab_support))
			}
				.let {
					setGraph(it)
				}
		}
	}

	private val categoryContainer by lazy { activity.findViewById<FrameLayout>(ViewIds.categoryTabContainer) }
	private val historyContainer  by lazy { activity.findViewById<FrameLayout>(ViewIds.historyTabContainer) }
	private val supportContainer  by lazy { activity.findViewById<FrameLayout>(ViewIds.supportTabContainer) }

	fun restoreState(savedInstanceState: Bundle?) {
		savedInstanceState?.let {
			history = it.getSerializable("key_tab_history") as TabHistory
			// The tab comes from the bar's currentTabId. addToHistory is false so the restored
			// history is not extended.
			selectTab(activity.findViewById<BottomNavBar>(ViewIds.bottomNavigation).currentTabId, false)
		}
	}

	fun saveState(outState: Bundle?) {
		outState?.putSerializable("key_tab_history", history)
	}

	fun setNavController(controller: NavController) {
		this.navController = controller
	}

	fun navigateUp(upIntent: Intent) {
		this.navController?.navigateUp()
	}

	/**
	 * Ids with no branch still update selectedTabId and history, but they leave the controller and
	 * containers unchanged.
	 */
	fun selectTab(tabId: Int, addToHistory: Boolean = true) {
		selectedTabId = tabId
		when (tabId) {

			R.id.navigation_tab_categories -> {
				navController = categoryNav
				showOnly(categoryContainer)
			}

			R.id.navigation_tab_history -> {
				navController = historyNav
				showOnly(historyContainer)
			}

			R.id.navigation_tab_support -> {
				navController = supportNav
				showOnly(supportContainer)
			}
		}
		if (addToHistory) history.add(tabId)
	}



	fun handleBack() {
		val controller = navController ?: return activity.finish()
		// At the tab's start destination (or none): go back to the first tab, or finish
		if (controller.currentDestination == null ||
			(controller.currentDestination?.id == tabToFragment.getValue(selectedTabId))
		) {
			// Example: categories, then history, then support gives size 3. Back at support's
			// start screen resets history to categories with size 1. The next back at categories'
			// start screen finishes the activity.
			if (history.size() > 1) {

				history.clear()
				history.add(R.id.navigation_tab_categories)
				selectTab(R.id.navigation_tab_categories, false)
				// The bar only redraws when told; this call keeps its highlight in step with the
				// shown tab.
				activity.findViewById<BottomNavBar>(ViewIds.bottomNavigation)
					.selectTab(R.id.navigation_tab_categories)
			} else activity.finish()
		}
		// Inside a tab, back pops that tab's own stack; the start screen stays for the next visit.
		else controller.popBackStack()
	}

	private fun showOnly(view: View) {
		// INVISIBLE keeps the hidden containers laid out, unlike GONE.
		categoryContainer.visibility = View.INVISIBLE
		historyContainer.visibility = View.INVISIBLE
		supportContainer.visibility = View.INVISIBLE
		view.visibility = View.VISIBLE
	}
}
