/*
 * Drives MainActivity under Robolectric against TestServer to check the three tabs: tab switching
 * and back, the categories and package screens, order history, and support. Before each launch the
 * server is reset and a user is registered, and that user's token is stored, so the app's requests
 * are made as that user. Helpers read the top screen of a tab's navigation host and the rows and
 * texts inside it. Server failures are injected before launch so that error states and retries can
 * be checked.
 */
package ir.solteren.followkade

import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ariana.booster.R
import com.google.android.material.tabs.TabLayout
import ir.solteren.followkade.category.view.CategoryFragment
import ir.solteren.followkade.history.view.OrderListFragment
import ir.solteren.followkade.orderdetails.view.OrderDetailsFragment
import ir.solteren.followkade.packagelist.view.PackageListFragment
import ir.solteren.followkade.packagelist.viewmodel.PackageListViewModel
import ir.solteren.followkade.category.packagelist.PackageListViewModel as TabListModel
import ir.solteren.followkade.support.questions.view.QuestionsListFragment
import ir.solteren.followkade.support.view.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Kept so order() can place orders as the same user the app is signed in as.
     */
    private lateinit var token: String

    @Before
    fun start() {
        // Resetting first keeps earlier orders and injected failures out of this test. The token
        // is stored before launch so the first screen already loads as this user.
        TestServer.reset()
        token = TestServer.register()
        app.tokenStore.saveToken(token)
    }

    private fun launch() {
        // setup() takes the activity through create and resume, so the categories screen exists
        // right after.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Returns the current top screen of the tab whose NavHostFragment sits at this container id.
     */
    private fun screen(host: Int): Fragment? =
        (activity.supportFragmentManager.findFragmentById(host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    private fun clickTab(tab: Int) {
        // Advances the main looper by one second, running posts due in that time, before the
        // click. The plain idle after it runs what the click posted, such as the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back() {
        // Calls the activity's own back handling directly, then runs what it posted.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists are looked up inside the given screen's view, so each tab finds its own recycler.
     */
    private fun recycler(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun visible(fragment: Fragment, id: Int) = fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun openableLinks() {
        // Registers an activity that handles ACTION_VIEW for http and https, so the app's link
        // opening has something to start and Robolectric records the intent.
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /**
     * Returns the data URI of the next activity the app started, or null if none was started; each
     * call consumes one recorded start.
     */
    private fun openedUrl(): String? = shadowOf(app).nextStartedActivity?.data?.toString()

    /**
     * Places an order straight on the server, outside the app, with empty payment data in the
     * global region, so history has something to list.
     */
    private fun order(packageId: Int, service: String, link: String) = TestServer.call("POST", "request",
        "{\"paymentData\":{},\"link\":\"$link\",\"packageId\":$packageId,\"serviceType\":\"$service\",\"region\":\"global\"}", token)

    @Test
    fun tabsKeepTheirStacksAndBackReturnsToCategories() {
        // Visits all three tabs and pushes a screen in support. It then checks that back first
        // pops inside a tab, then returns to categories, and finishes only from categories.
        launch()
        assertTrue(screen(R.id.categoryTab) is CategoryFragment)
        clickTab(R.id.navigation_tab_history)
        assertTrue(screen(R.id.historyTab) is OrderListFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.historyTabContainer).visibility)
        clickTab(R.id.navigation_tab_support)
        // The support screen's question button pushes the questions list onto the support tab's
        // own stack.
        screen(R.id.supportTab)!!.requireView().findViewById<View>(R.id.questionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen(R.id.supportTab) is QuestionsListFragment)

        back()
        assertTrue(screen(R.id.supportTab) is SupportFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.supportTabContainer).visibility)
        // A second back, now at the support root, goes to categories rather than finishing.
        back()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.categoryTabContainer).visibility)
        // The tab left by back still shows its own screen when it is opened again.
        clickTab(R.id.navigation_tab_history)
        assertTrue(screen(R.id.historyTab) is OrderListFragment)
        // Back from history again returns to categories; only the further back on categories
        // finishes.
        back()
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun categoriesShowTabsAndRetryAfterAFailedLoad() {
        // The retry succeeds, so the injected failure affects the first load only and retry must
        // start a new one.
        TestServer.fail("list")
        launch()
        val category = screen(R.id.categoryTab)!!
        waitUntil { visible(category, R.id.errorState) }
        category.requireView().findViewById<View>(R.id.retryButton).performClick()
        val pager = category.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The server answers with two tabs, so a pager count of 2 means the retry result reached
        // the screen.
        waitUntil { pager.adapter?.count == 2 }
        assertFalse(visible(category, R.id.errorState))
        assertEquals(2, category.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // The visible child of the category screen is the page for the selected tab.
        val page = category.childFragmentManager.fragments.first { it.isVisible }
        val list = recycler(page)
        waitUntil { list.adapter?.itemCount == 4 }
        assertTrue(text(list.row(0), R.id.title).isNotEmpty())
        assertEquals("Likes", text(list.row(1), R.id.title))
    }

    @Test
    fun serviceOpensItsPackagesAndAPackageOpensOrderDetails() {
        launch()
        val category = screen(R.id.categoryTab)!!
        waitUntil { category.childFragmentManager.fragments.any { it.isVisible } }
        val tab = category.childFragmentManager.fragments.first { it.isVisible }
        val list = recycler(tab)
        // Clicking the third row's container opens that service's package list in the same tab.
        list.row(2).findViewById<View>(R.id.container).performClick()
        waitUntil { screen(R.id.categoryTab) is PackageListFragment }
        // Screens left behind keep no observers of their view models.
        assertFalse(ViewModelProvider(tab).get(TabListModel::class.java).packageData.hasObservers())
        val packages = screen(R.id.categoryTab)!!
        assertEquals("Followers", text(packages.requireView(), R.id.title))
        val grid = recycler(packages)
        waitUntil { grid.adapter?.itemCount == 4 }
        assertTrue(grid.row(0).findViewById<android.view.ViewGroup>(R.id.featuresContainer).childCount > 0)
        // The discounted row shows the reduced price with the full price as oldPrice: 40 at 25%
        // gives 30. A row without a discount hides oldPrice.
        val discounted = grid.row(2)
        assertEquals("25%", text(discounted, R.id.discount))
        assertEquals("€ 30", text(discounted, R.id.price))
        assertEquals("40", text(discounted, R.id.oldPrice))
        assertEquals(View.GONE, grid.row(1).findViewById<View>(R.id.oldPrice).visibility)
        discounted.findViewById<View>(R.id.container).performClick()
        waitUntil { screen(R.id.categoryTab) is OrderDetailsFragment }
        // ViewModelProvider on a screen still in the back stack returns that screen's existing
        // model, so this checks the model the screen used, not a new one.
        assertFalse(ViewModelProvider(packages).get(PackageListViewModel::class.java).navigateData.hasObservers())
    }

    @Test
    fun historyListsOrdersAndReloadsAfterThePaymentNotice() {
        // The order is placed before launch so the first history load lists it.
        order(111, "followers", "travel.diary")
        launch()
        clickTab(R.id.navigation_tab_history)
        val history = screen(R.id.historyTab)!!
        val list = recycler(history)
        waitUntil { list.adapter?.itemCount == 1 }
        val row = list.row(0)
        assertEquals("Waiting for payment", text(row, R.id.stateValue))
        // An unpaid order shows its state in the warning color; a paid one later shows in the
        // success color.
        assertEquals(app.getColor(R.color.warning), row.findViewById<TextView>(R.id.stateValue).currentTextColor)
        assertEquals("5 €", text(row, R.id.priceValue))
        openableLinks()
        row.findViewById<View>(R.id.linkButton).performClick()
        // The row's link opens the order's pay path; /pay/1 is expected because this is the first
        // order after the reset.
        waitUntil { openedUrl()?.endsWith("/pay/1") == true }

        order(112, "followers", "travel.diary")
        TestServer.call("POST", "_control/pay/2")
        // A second order is placed and marked paid directly on the server. notifyChanged is the
        // only thing here that makes history reload, so without it the list would stay at one row.
        app.tokenStore.notifyChanged()
        // The newest order is expected first, so row 0 is the paid one. Waiting for its view
        // holder lets row() read it.
        waitUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Paid", text(list.row(0), R.id.stateValue))
        assertEquals(app.getColor(R.color.success), list.row(0).findViewById<TextView>(R.id.stateValue).currentTextColor)
    }

    @Test
    fun historyShowsNoOrdersMessageAndRetriesAfterAFailure() {
        // order/list fails first, so the error state shows. After retry the empty list shows its
        // no-orders message in place of the error.
        TestServer.fail("order/list")
        launch()
        clickTab(R.id.navigation_tab_history)
        val history = screen(R.id.historyTab)!!
        waitUntil { visible(history, R.id.errorState) }
        history.requireView().findViewById<View>(R.id.retryButton).performClick()
        waitUntil { text(history.requireView(), R.id.message) == "Submit first order now." }
        assertFalse(visible(history, R.id.errorState))
    }

    @Test
    fun supportOpensQuestionsContactAndShare() {
        // Only question/list is failed; contact and share work without the server.
        TestServer.fail("question/list")
        launch()
        clickTab(R.id.navigation_tab_support)
        val support = screen(R.id.supportTab)!!
        openableLinks()
        support.requireView().findViewById<View>(R.id.contactButton).performClick()
        assertEquals("https://wa.me/message/EXAMPLECONTACT", openedUrl())
        support.requireView().findViewById<View>(R.id.shareButton).performClick()
        // Share goes through a chooser, so the text is in the wrapped EXTRA_INTENT rather than on
        // the chooser itself.
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("You can install social booster"))

        support.requireView().findViewById<View>(R.id.questionButton).performClick()
        // Idling runs the navigation the click posted, so screen() then sees the questions list.
        shadowOf(Looper.getMainLooper()).idle()
        val questions = screen(R.id.supportTab)!!
        waitUntil { visible(questions, R.id.errorState) }
        questions.requireView().findViewById<View>(R.id.retryButton).performClick()
        val list = recycler(questions)
        waitUntil { list.adapter?.itemCount == 5 }
        assertTrue(text(list.row(0), R.id.question).isNotEmpty())
        assertFalse(visible(questions, R.id.errorState))
    }
}
