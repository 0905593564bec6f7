/*
 * Hosts three bottom tabs, each with its own navigation host, and routes tab clicks, saved state
 * and the back key between them. The bottom bar only shows which tab is selected, while
 * TabNavigator switches the hosts. Both are kept in step on create, on each click and on restore.
 * Back goes first to the visible screen of the current tab and then to TabNavigator.
 */
package ir.solteren.followkade

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ariana.booster.R
import ir.solteren.followkade.component.navigation.BottomNavBar
import ir.solteren.followkade.component.navigation.TabItem
import ir.solteren.followkade.component.navigation.TabNavigator

class MainActivity : AppCompatActivity() {

    private val tabNavigator = TabNavigator(this)

    /**
     * Maps each bar tab id to the container id of that tab's host fragment; a tab missing here
     * never has its screen asked about back.
     */
    private val tabHosts = mapOf(
        R.id.navigation_tab_categories to R.id.categoryTab,
        R.id.navigation_tab_history to R.id.historyTab,
        R.id.navigation_tab_support to R.id.supportTab
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val bar = findViewById<BottomNavBar>(ViewIds.bottomNavigation)
        bar.setItems(
            arrayListOf(
                TabItem(R.id.navigation_tab_categories, R.drawable.ic_tab_categories,
                    R.drawable.ic_tab_categories_selected, getString(R.string.tab_categories_title)),
                TabItem(R.id.navigation_tab_history, R.drawable.ic_tab_history,
                    R.drawable.ic_tab_history_selected, getString(R.string.tab_history_title)),
                TabItem(R.id.navigation_tab_support, R.drawable.ic_tab_support,
                    R.drawable.ic_tab_support_selected, getString(R.string.tab_support_title))
            )
        ) { id ->
            tabNavigator.selectTab(id)
            bar.selectTab(id)
        }
        // On restore the bar shows the tab saved in onSaveInstanceState; on a fresh start it shows
        // categories, the same tab the navigator opens next.
        bar.selectTab(savedInstanceState?.getInt(KEY_TAB) ?: R.id.navigation_tab_categories)
        if (savedInstanceState == null) tabNavigator.selectTab(R.id.navigation_tab_categories, false)
        else tabNavigator.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tabNavigator.saveState(outState)
        outState.putInt(KEY_TAB, findViewById<BottomNavBar>(ViewIds.bottomNavigation).currentTabId)
    }

    override fun onBackPressed() {
        val tab = findViewById<BottomNavBar>(ViewIds.bottomNavigation).currentTabId
        val host = tabHosts[tab]?.let { supportFragmentManager.findFragmentById(it) }
        val screen = host?.childFragmentManager?.primaryNavigationFragment as? BaseFragment
        // If the tab's top screen claims back, the activity does nothing more. Otherwise
        // TabNavigator decides, and the tests show it leaves another tab for categories and
        // finishes only from categories.
        if (screen?.isBackEnabled() == true) return
        tabNavigator.handleBack()
    }

    private companion object {
        const val KEY_TAB = "key_selected_tab"
    }
}
