/*
 * Runs the order screens inside the categories tab of a real MainActivity, steering them through
 * the tab's NavController. It checks both what the screens show and the requests TestServer
 * records. Each test starts from a reset server, a registered user's token and a shown categories
 * screen. Helpers then enter the order flow graph with a chosen service, fill the details and
 * checkout forms, and read the payment page's URL from its WebView. Waits are conditional, because
 * loads finish asynchronously after clicks.
 */
package ir.solteren.followkade

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.solteren.followkade.category.entity.CategoryResponse
import ir.solteren.followkade.category.entity.PackageItem
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.category.view.CategoryFragment
import ir.solteren.followkade.checkout.view.OrderCheckoutFragment
import ir.solteren.followkade.checkout.viewmodel.CheckoutViewModel
import ir.solteren.followkade.order.entity.OrderPageEntity
import ir.solteren.followkade.order.view.MessageDialog
import ir.solteren.followkade.order.view.OrderFragment
import ir.solteren.followkade.order.view.ReceiptDialog
import ir.solteren.followkade.orderdetails.view.OrderDetailsFragment
import ir.solteren.followkade.orderdetails.view.PackageSelectDialog
import ir.solteren.followkade.orderdetails.viewmodel.OrderFlowViewModel
import ir.solteren.followkade.payment.view.PaymentFragment
import ir.solteren.followkade.postpicker.view.PostPickerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The order flow from package to payment, and the order by link, in the categories tab. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowTest {

    /**
     * An App whose payment switch is off. A test selects it through Config, so checkout takes the
     * path without a payment page.
     */
    class PaymentOffApp : App() {
        override fun isPaymentEnabled() = false
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var activity: MainActivity
    /**
     * The categories tab's host. nav and screen are read through it each time, so they follow the
     * current top screen.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.categoryTab) as NavHostFragment
    private val nav get() = navHost.navController
    private val screen: Fragment? get() = navHost.childFragmentManager.primaryNavigationFragment
    /**
     * The toast text that both the payment-off checkout and the order by link show when their
     * request succeeds.
     */
    private val queued = "سفارش شما در صف انجام قرار گرفت"

    @Before
    fun start() {
        TestServer.reset()
        app.tokenStore.saveToken(TestServer.register())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each test begins with the categories screen shown and its view created.
        await<CategoryFragment>()
    }

    /**
     * Returns the top screen once it is a T whose view exists, so callers can read views from it
     * at once.
     */
    private inline fun <reified T : Fragment> await(): T {
        waitUntil { (screen as? T)?.view != null }
        return screen as T
    }

    /**
     * Recorded requests keep their body as a JSON string; this parses it into an object.
     */
    private fun body(request: JsonObject) = JsonParser.parseString(request["body"].asString).asJsonObject

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /** The views with this id in each child of the checkout form, in order. */
    private fun Fragment.form(id: Int): List<TextView> = requireView().findViewById<ViewGroup>(R.id.container)
        .let { box -> (0 until box.childCount).mapNotNull { box.getChildAt(it).findViewById<TextView>(id) } }

    /**
     * Returns a row of the list in the most recently shown dialog, as used by the package and
     * country pickers.
     */
    private fun dialogRow(position: Int) = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).row(position)

    /**
     * Reads the categories from the server directly and picks the global tab's service of this
     * type and its first package. It then navigates into the order flow graph with the same
     * arguments the package list passes, skipping the category and package screens.
     */
    private fun enterFlow(serviceType: String): OrderDetailsFragment {
        val tab = Gson().fromJson(TestServer.call("GET", "list"), CategoryResponse::class.java).tabs!!.first { it.region == "global" }
        val service = tab.services!!.first { it.serviceType == serviceType }
        nav.navigate(SupportDirections.PackageDetailsDirections.actionPackageDetails(
            PackageListPageEntity(tab.tabText, tab.region, service), service.packages!!.first()))
        return await()
    }

    /**
     * Fills the username and a valid email and submits; the caller awaits whichever screen the
     * service leads to.
     */
    private fun details(serviceType: String, username: String) = enterFlow(serviceType).apply {
        type(R.id.usernameInput, username)
        type(R.id.emailInput, "me@example.com")
        click(R.id.orderButton)
    }

    private fun checkout(username: String): OrderCheckoutFragment {
        details("followers", username)
        // The checkout form loads its fields asynchronously; two text fields mean the name and
        // phone rows are there.
        return await<OrderCheckoutFragment>().also { page -> waitUntil { page.form(R.id.textField).size == 2 } }
    }

    /**
     * Name and phone go into the first two text fields. The country is picked from the
     * single-select dialog unless pickCountry is false.
     */
    private fun OrderCheckoutFragment.fill(name: String, phone: String, pickCountry: Boolean = true) {
        form(R.id.textField).let { (nameField, phoneField) -> nameField.text = name; phoneField.text = phone }
        if (!pickCountry) return
        form(R.id.single_select).single().performClick()
        dialogRow(1).performClick() // Germany
    }

    /**
     * The WebView's last loaded URL is the payment page the app opened.
     */
    private fun payPage(): Pair<WebView, String> {
        val web = await<PaymentFragment>().requireView().findViewById<WebView>(R.id.webView)
        return web to shadowOf(web).lastLoadedUrl
    }

    /** Where the payment page moves on to, as its X-Next header says. */
    private fun next(url: String) = (URL(url).openConnection() as HttpURLConnection).run {
        // Reading the header sends the request; disconnect then releases the connection.
        getHeaderField("X-Next").also { disconnect() }
    }

    @Test
    fun orderDetailsChecksTheUserAndRemembersIt() {
        val page = enterFlow("likes")
        // Bad input is caught locally: both field errors show and no user lookup reaches the
        // server.
        page.type(R.id.usernameInput, "ab")
        page.type(R.id.emailInput, "not-an-email")
        page.click(R.id.orderButton)
        assertEquals("Username must be at least 3 length.", page.text(R.id.usernameError))
        assertEquals("Email format is invalid.", page.text(R.id.emailError))
        assertTrue(TestServer.requests("user/ab").isEmpty())

        page.type(R.id.usernameInput, "nobody.here")
        page.type(R.id.emailInput, "me@example.com")
        page.click(R.id.orderButton)
        // A well-formed but unknown user is checked on the server, and the answer shows as the
        // username error.
        waitUntil { page.text(R.id.usernameError) == "User nobody.here was not found." }

        assertEquals("€ 3 EUR", page.text(R.id.priceValue))
        // Picking 1000 likes in the dialog closes it and raises the price from 3 to 14 euros.
        page.click(R.id.packageItems)
        val dialog = ShadowDialog.getLatestDialog() as PackageSelectDialog
        dialogRow(2).findViewById<View>(R.id.container).performClick() // 1000 likes
        assertFalse(dialog.isShowing)
        assertEquals("1000 Likes", page.text(R.id.packageItems))
        assertEquals("€ 14 EUR", page.text(R.id.priceValue))

        page.type(R.id.usernameInput, "travel.diary")
        page.click(R.id.orderButton)
        // A known user ordering likes goes on to the post picker.
        await<PostPickerFragment>()

        nav.popBackStack(R.id.categoryFragment, false)
        val again = enterFlow("followers")
        // After returning to categories, a new entry into the flow is refilled with the last
        // username and email, and followers go straight to checkout.
        waitUntil { again.text(R.id.usernameInput) == "travel.diary" && again.text(R.id.emailInput) == "me@example.com" }
        again.click(R.id.orderButton)
        await<OrderCheckoutFragment>()
    }

    @Test
    fun postPickerPagesAndPassesThePickedPost() {
        details("likes", "travel.diary")
        val picker = await<PostPickerFragment>()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recycler)
        val button = picker.requireView().findViewById<View>(R.id.orderButton)
        waitUntil { list.adapter!!.itemCount == 13 } // the header and the first 12 posts
        assertEquals("Current Followers: 15K", list.row(0).findViewById<TextView>(R.id.followers).text.toString())
        // The first page is requested exactly once.
        assertEquals(1, TestServer.requests("user/posts").size)
        assertFalse(button.isEnabled)

        list.scrollToPosition(12)
        waitUntil { list.adapter!!.itemCount == 25 }
        // Scrolling to the last row loads the next page of 12, and the second request carries page
        // token 12.
        assertEquals(listOf("", "12"), TestServer.requests("user/posts").map { body(it)["pageToken"].asString })

        list.row(1).findViewById<View>(R.id.container).performClick()
        // Order stays disabled until a post is picked.
        assertTrue(button.isEnabled)
        button.performClick()
        await<OrderCheckoutFragment>()
        // The picked post is kept in the view model scoped to the order flow graph's back stack
        // entry, so it outlives the picker screen.
        val flow = ViewModelProvider(nav.getBackStackEntry(R.id.navigation_graph_order_flow)).get(OrderFlowViewModel::class.java)
        assertEquals("travel.diary_p1", flow.basePost!!.shortCode)
    }

    @Test
    fun checkoutValidatesSubmitsAndOpensPayment() {
        val page = checkout("travel.diary")
        assertEquals("Current Followers: 15K", page.text(R.id.followers))
        assertEquals("Your details", page.form(R.id.titleRow).single().text)
        assertEquals("We send the receipt to you", page.form(R.id.subtitle).single().text)
        assertEquals(listOf("Full name", "Mobile number"), page.form(R.id.textField).map { it.hint.toString() })
        assertEquals("Country", page.form(R.id.single_select).single().text)

        // A short name, a bad phone and no country give one error per row, in form order, and
        // nothing is sent.
        page.fill("Al", "123", pickCountry = false)
        page.click(R.id.orderButton)
        assertEquals(listOf("At least 3 characters", "Enter a mobile number like 09121234567", "Country is required"),
            page.form(R.id.errorView).map { it.text.toString() })
        assertTrue(TestServer.requests("request").isEmpty())

        // First, a plain injected failure shows the server's message as a toast and keeps the
        // form. Then a 502 with a gateway page shows the general error text instead.
        TestServer.fail("request")
        page.fill("Ali Rezaei", "09121234567")
        page.click(R.id.orderButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Failure injected for request." }
        assertSame(page, screen)
        TestServer.fail("request", 502, TestServer.GATEWAY_PAGE)
        page.click(R.id.orderButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.general_error_text) }

        // Both injected failures have been used, so this submit goes through to payment.
        page.click(R.id.orderButton)
        payPage()
        // The form's screen, now behind payment, no longer observes its view model.
        val model = ViewModelProvider(page).get(CheckoutViewModel::class.java)
        assertFalse(model.url.hasObservers() || model.generalError.hasObservers() || model.forbiddenError.hasObservers())
        // The last recorded request carries the form values keyed as full_name, phone and country.
        // It also carries the link, package 111, service and region taken from the flow.
        val sent = body(TestServer.requests("request").last())
        val paymentData = sent["paymentData"].asJsonObject
        assertEquals(listOf("Ali Rezaei", "09121234567", "Germany"), listOf("full_name", "phone", "country").map { paymentData[it].asString })
        assertEquals("travel.diary", sent["link"].asString)
        assertEquals(111, sent["packageId"].asInt)
        assertEquals("followers", sent["serviceType"].asString)
        assertEquals("global", sent["region"].asString)
    }

    @Test
    @Config(application = PaymentOffApp::class)
    fun checkoutWithPaymentOffQueuesAndShowsForbidden() {
        // closed.door is answered as a private account, and the app shows that answer in a
        // MessageDialog.
        var page = checkout("closed.door")
        page.fill("Ali Rezaei", "09121234567")
        page.click(R.id.orderButton)
        waitUntil { ShadowDialog.getLatestDialog() is MessageDialog }
        assertEquals("Account closed.door is private. Make it public and order again.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.description).text.toString())

        // Back returns to details. A different username leads to a new checkout screen, refilled
        // with the name from the last try.
        page.click(R.id.back)
        await<OrderDetailsFragment>().apply { type(R.id.usernameInput, "travel.diary"); click(R.id.orderButton) }
        page = await()
        waitUntil { page.form(R.id.textField).firstOrNull()?.text.toString() == "Ali Rezaei" } // refilled from the last try
        page.click(R.id.orderButton)
        // With payment off, a successful submit shows the queued toast and stays on checkout
        // instead of opening payment.
        waitUntil { ShadowToast.getTextOfLatestToast() == queued }
        assertEquals("travel.diary", body(TestServer.requests("request").last())["link"].asString)
        assertSame(page, screen)
    }

    @Test
    fun paymentEndsInFailureOrReceipt() {
        // Visiting history first makes its first list request, so a later count of two shows that
        // history reloaded after payment.
        activity.findViewById<View>(R.id.navigation_tab_history).performClick()
        waitUntil { TestServer.requests("order/list").size == 1 }
        activity.findViewById<View>(R.id.navigation_tab_categories).performClick()

        checkout("travel.diary").apply { fill("Ali Rezaei", "09121234567"); click(R.id.orderButton) }
        var (web, url) = payPage()
        // The payment URL must end in the pay path with a numeric order id.
        assertTrue(url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/pay/\\d+")))
        // The app takes over the page's next URL; for an unpaid order it shows the failure toast
        // and returns to checkout.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, next(url)))
        assertEquals("Your payment failed", ShadowToast.getTextOfLatestToast())

        await<OrderCheckoutFragment>().click(R.id.orderButton)
        payPage().let { web = it.first; url = it.second }
        // Marking the order paid on the server changes where the page moves on to. The app then
        // returns to categories with a receipt dialog, and history reloads.
        TestServer.call("POST", "_control/pay/" + url.substringAfterLast('/'))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, next(url)))
        await<CategoryFragment>()
        assertTrue(ShadowDialog.getLatestDialog() is ReceiptDialog)
        waitUntil { TestServer.requests("order/list").size == 2 }
    }

    @Test
    fun orderByLinkSubmitsAndFollowsTheAnswer() {
        val base = app.getString(R.string.api_base_url)
        // A followers package ordered by link, with price 5 and no discount, handed to the order
        // screen inside OrderPageEntity.
        val item = PackageItem(111, "100 Followers", "Your page", "instagram.com/you", "How?", "", "Real-looking profiles",
            base + "static/icon_followers_%s.png", 5, 0, false)
        nav.navigate(R.id.orderFragment, Bundle().apply { putParcelable("orderPageEntity", OrderPageEntity(item, 1, 2, 3)) })
        val page = await<OrderFragment>()
        // An empty link is refused with a toast, and no request is sent.
        page.click(R.id.orderButton)
        assertEquals("لینک را وارد نکرده\u200cاید.", ShadowToast.getTextOfLatestToast())
        assertTrue(TestServer.requests("order/submit").isEmpty())

        page.type(R.id.instaInput, "travel.diary")
        // A 502 gateway page gives the general error. The next submit succeeds: the button text
        // becomes the answer's message, which is also shown in a MessageDialog, along with the
        // queued toast.
        TestServer.fail("order/submit", 502, TestServer.GATEWAY_PAGE)
        page.click(R.id.orderButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.general_error_text) }
        page.click(R.id.orderButton)
        waitUntil { page.text(R.id.orderButton).startsWith("Order ") }
        val message = page.text(R.id.orderButton)
        assertEquals(message, (ShadowDialog.getLatestDialog() as MessageDialog).findViewById<TextView>(R.id.description).text.toString())
        assertEquals(queued, ShadowToast.getTextOfLatestToast())
        // Both submits, the failed one and the successful one, were recorded with package 111.
        assertEquals(listOf(111, 111), TestServer.requests("order/submit").map { body(it)["packageId"].asInt })

        // With the premium flag stored, the next successful submit opens the pay page for its
        // order in a browser. The order id is the second word of the button text.
        app.getSharedPreferences("PREFERENCES_USER", Context.MODE_PRIVATE).edit().putBoolean("KEY_PREMIUM_USER", true).commit()
        // This browser handles only http, which is enough for the pay URL built from the API base.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http")
        })
        page.click(R.id.orderButton)
        waitUntil { page.text(R.id.orderButton).let { it.startsWith("Order ") && it != message } }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(base + "pay/" + page.text(R.id.orderButton).split(" ")[1], opened.dataString)
    }
}
