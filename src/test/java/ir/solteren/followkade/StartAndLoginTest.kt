/*
 * Drives the start and login screens under Robolectric against the local test server. The paths
 * covered are a fresh install going from splash through intro to onboarding, a stored token
 * skipping straight to main, and fallbacks to login. It also checks onboarding's pager buttons and
 * the phone and confirmation-code steps. Navigation is read from the next started intent on the
 * shadow application. waitForStart polls for it while network work finishes; screens that start
 * their next activity at once are read directly with nextStarted.
 */
package ir.solteren.followkade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager2.widget.ViewPager2
import com.ariana.booster.R
import ir.solteren.followkade.intro.view.IntroActivity
import ir.solteren.followkade.login.ConfirmActivity
import ir.solteren.followkade.login.HintDialog
import ir.solteren.followkade.login.LoginActivity
import ir.solteren.followkade.onboarding.OnboardingActivity
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Runs before each test and clears the server's state, so request counts, injected failures
     * and the login setting start fresh.
     */
    @Before
    fun reset() {
        TestServer.reset()
    }

    /**
     * Robolectric removes the intent from its queue as it returns it, so each started activity can
     * be read once; null means nothing was started.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun waitForStart(): Intent {
        var intent: Intent? = null
        // The also keeps the intent it takes from the queue; a second nextStarted call would
        // return the one after it.
        waitUntil { nextStarted()?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun freshInstallRegistersAndOpensOnboarding() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Splash starts intro without a request, so no wait is needed.
        assertEquals(IntroActivity::class.java.name, nextStarted()!!.component!!.className)
        Robolectric.buildActivity(IntroActivity::class.java).setup()
        assertEquals(OnboardingActivity::class.java.name, waitForStart().component!!.className)
        // Intro registered a new user, and the resulting token was stored.
        assertTrue(app.tokenStore.hasToken())
    }

    @Test
    fun storedTokenOpensMainWithoutRequest() {
        app.tokenStore.saveToken("stored-token")
        Robolectric.buildActivity(IntroActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, waitForStart().component!!.className)
        // With a token present, intro sends no request at all.
        assertEquals(0, TestServer.requests("intro").size)
    }

    @Test
    fun introAskingForAuthOrFailingOpensLogin() {
        // A server setting makes intro demand login, so no registration is attempted.
        TestServer.call("POST", "_control/settings", "{\"requireLogin\":true}")
        Robolectric.buildActivity(IntroActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, waitForStart().component!!.className)
        assertEquals(0, TestServer.requests("register").size)

        TestServer.call("POST", "_control/settings", "{\"requireLogin\":false}")
        // Login is no longer required here, so only the injected failure sends intro to login, and
        // no token is stored.
        TestServer.fail("intro")
        Robolectric.buildActivity(IntroActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, waitForStart().component!!.className)
        assertFalse(app.tokenStore.hasToken())
    }

    @Test
    fun onboardingButtonsFollowThePager() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val next = activity.findViewById<View>(R.id.nextButton)
        val previous = activity.findViewById<View>(R.id.previousButton)
        // Previous is hidden on the first page.
        assertEquals(View.GONE, previous.visibility)
        next.performClick()
        waitUntil { pager.currentItem == 1 }
        assertEquals(View.VISIBLE, previous.visibility)
        next.performClick(); next.performClick()
        waitUntil { pager.currentItem == 3 }
        // Next is hidden on page 3, the last page.
        assertEquals(View.GONE, next.visibility)
        previous.performClick()
        waitUntil { pager.currentItem == 2 }
        assertEquals(View.VISIBLE, next.visibility)
        // Start opens intro synchronously and finishes onboarding.
        activity.findViewById<View>(R.id.startButton).performClick()
        assertEquals(IntroActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginRequestsCodeOnlyForValidPhone() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = activity.findViewById<AppCompatEditText>(R.id.phoneInput)
        // "12345" is rejected before any request: a toast appears, and login is neither called nor
        // followed by a new screen.
        phone.setText("12345")
        activity.findViewById<View>(R.id.loginButton).performClick()
        assertEquals("شماره موبایل معتبر نمی‌باشد.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, TestServer.requests("login").size)
        assertNull(nextStarted())

        activity.findViewById<View>(R.id.hintButton).performClick()
        val hint = ShadowDialog.getLatestDialog() as HintDialog
        assertEquals("دیدارک", hint.findViewById<TextView>(R.id.service).text.toString())

        // A valid phone sends one login request and passes the number on as the "phone" extra.
        phone.setText("09121234567")
        activity.findViewById<View>(R.id.loginButton).performClick()
        val intent = waitForStart()
        assertEquals(ConfirmActivity::class.java.name, intent.component!!.className)
        assertEquals("09121234567", intent.getStringExtra("phone"))
        assertEquals(1, TestServer.requests("login").size)
    }

    @Test
    fun confirmStoresTokenOnlyForTheRightCode() {
        val phone = "09121234567"
        // Calls login directly so the server issues a code for this phone, since no login screen
        // ran in this test.
        TestServer.call("POST", "login", "{\"phone\":\"$phone\"}")
        val intent = Intent(app, ConfirmActivity::class.java).putExtra("phone", phone)
        val activity: Activity = Robolectric.buildActivity(ConfirmActivity::class.java, intent).setup().get()
        val code = activity.findViewById<AppCompatEditText>(R.id.codeInput)
        val send = activity.findViewById<View>(R.id.sendButton)

        send.performClick()
        // An empty code is rejected locally, so the toast is there without waiting.
        assertEquals("لطفا کد تایید را وارد نمایید.", ShadowToast.getTextOfLatestToast())

        code.setText("x")
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The confirmation code is wrong." }
        // An HTML page yields the connection-error toast instead of a server message; neither
        // failure stores a token.
        TestServer.fail("login/confirm", 502, TestServer.GATEWAY_PAGE)
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "خطا در برقراری ارتباط" }
        assertFalse(app.tokenStore.hasToken())

        activity.findViewById<View>(R.id.resentButton).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "کد تایید مجددا ارسال شد." }
        // The direct call above plus the resend make two login requests.
        assertEquals(2, TestServer.requests("login").size)

        // Reads the code from the server after the resend, so it is the latest one issued.
        val right = Regex("\"code\":\"(\\d+)\"").find(TestServer.call("GET", "_control/code?phone=$phone"))!!.groupValues[1]
        code.setText(right)
        send.performClick()
        // The right code opens main and finishes the confirm screen.
        assertEquals(MainActivity::class.java.name, waitForStart().component!!.className)
        assertTrue(activity.isFinishing)
        // The stored token now rides on every request: the order list needs it.
        assertTrue(ApiRepository().fetchOrders().blockingGet().orderList.isNullOrEmpty())
    }
}
