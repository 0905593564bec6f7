/*
 * Exercises rules the app keeps apart from any screen: phone and email patterns, form-field
 * validation, parcelling of navigation arguments, and three view models talking to the local test
 * server. Each view-model test resets TestServer first, so requests and failures left by earlier
 * tests don't leak in. It then drives the model and polls with waitUntil, which runs the main
 * looper while requests finish on other threads. Request counts read back from TestServer.requests
 * show that repeated calls, as a recreated screen makes, send no duplicate requests.
 */
package ir.solteren.followkade

import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ariana.booster.R
import ir.solteren.followkade.category.entity.FeatureEntity
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageItem
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.category.entity.ServiceEntity
import ir.solteren.followkade.checkout.viewmodel.CheckoutViewModel
import ir.solteren.followkade.form.FieldView
import ir.solteren.followkade.form.input.InputFieldEntity
import ir.solteren.followkade.form.input.TextInputField
import ir.solteren.followkade.form.select.SingleSelectField
import ir.solteren.followkade.order.entity.OrderPageEntity
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse
import ir.solteren.followkade.orderdetails.viewmodel.OrderDetailsViewModel
import ir.solteren.followkade.userposts.viewmodel.UserPostsViewModel
import ir.solteren.followkade.util.isValidEmail
import ir.solteren.followkade.util.isValidPhoneNumber
import ir.solteren.followkade.validation.MaxLengthValidator
import ir.solteren.followkade.validation.MinLengthValidator
import ir.solteren.followkade.validation.PatternValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * A getter, so each access reads the application Robolectric built for the current test; the
     * cast fails unless that application is App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun phoneAndEmailPatterns() {
        // The accepted inputs share the ten digits 9121234567, either bare or behind 0 or 98. The
        // rejected ones are too short, not digits, empty, or start with 08. Each input is also the
        // assertion message, so a failure names the string that broke.
        listOf("09121234567", "9121234567", "989121234567").forEach { assertTrue(it, it.isValidPhoneNumber()) }
        listOf("0912123", "phone", "", "08121234567").forEach { assertFalse(it, it.isValidPhoneNumber()) }
        assertTrue("a.b_c@mail.com".isValidEmail())
        // These lack a top-level domain or a local part, or are empty.
        listOf("a@b", "name@mail", "@mail.com", "").forEach { assertFalse(it, it.isValidEmail()) }
    }

    @Test
    fun textFieldStopsAtTheFirstFailingValidatorAndShowsItsMessage() {
        val field = TextInputField(
            listOf(MinLengthValidator(3, "At least %d"), MaxLengthValidator(5, "At most %d"), PatternValidator("[a-z]+", "Letters only")),
            InputFieldEntity(null, "Name", 1, 1, null, "name")
        )
        // Forcing a collection before createView shows whether the field holds a strong reference
        // to its watcher; if the watcher were collected, the typed text checked at the end would
        // never reach field.value.
        System.gc() // the field must keep its own text watcher
        val view = field.createView(app)!!
        val error = view.findViewById<TextView>(R.id.errorView)
        // "ab" has 2 characters and fails the minimum of 3 first. "abcdef" passes that but exceeds
        // 5. "ab1" fits both lengths, so only the pattern rejects it. This proves the checks run
        // in list order, stop at the first failure, and fill %d with each limit.
        mapOf("ab" to "At least 3", "abcdef" to "At most 5", "ab1" to "Letters only").forEach { (input, message) ->
            field.value = input
            assertFalse(input, field.validate())
            assertEquals(message, error.text.toString())
            assertEquals(View.VISIBLE, error.visibility)
        }
        // "abcd" passes all three checks, so validate must hide the error view rather than leave
        // the last message showing.
        field.value = "abcd"
        assertTrue(field.validate())
        assertEquals(View.GONE, error.visibility)
        // Typing into the EditText must flow back into value, the opposite direction from the
        // assignments above.
        view.findViewById<EditText>(R.id.textField).setText("typed")
        assertEquals("typed", field.value)
    }

    @Test
    fun requiredSelectNeedsAValueAndOptionalOneDoesNot() {
        val required = SingleSelectField(true, "country", "Country", listOf("A", "B"))
        val view = required.createView(FrameLayout(app).context)!!
        assertFalse(required.validate())
        // The message uses the third constructor argument, "Country", not the lower-case
        // "country".
        assertEquals("Country is required", view.findViewById<TextView>(R.id.errorView).text.toString())
        required.value = "B"
        assertTrue(required.validate())
        // An optional field with no value and no created view still passes.
        assertTrue(SingleSelectField(false, "city", "City", listOf("A")).validate())
    }

    @Test
    fun navigationArgumentsSurviveParcelling() {
        // Two packages and one feature fill the nested lists, so the round trip covers lists
        // inside the service and not just flat fields.
        val service = ServiceEntity("likes", true, "#112233", "Likes", "icon_%s.png",
            listOf(PackageEntity(101, 100, "Likes", 3, 0), PackageEntity(102, 500, "Likes", 10, 10)),
            listOf(FeatureEntity("<b>Fast</b>", "")), "#445566")
        val page = PackageListPageEntity("Global", "global", service)
        val order = OrderPageEntity(PackageItem(7, "Details", "Link", "Help", "How", "https://x", "Desc", "i.png", 50, 20, true), 1, 2, 3)
        // Equality after the round trip holds only if every field is written and read back in the
        // same order.
        assertEquals(page, roundTrip(page, PackageListPageEntity.CREATOR::createFromParcel))
        assertEquals(order, roundTrip(order, OrderPageEntity.CREATOR::createFromParcel))
    }

    /**
     * The creator's argument is a function, so the caller supplies the CREATOR that matches the
     * type.
     */
    private fun <T : android.os.Parcelable> roundTrip(value: T, create: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinds to the start; without this the creator would read past the written data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after create has read everything from it.
        return create(parcel).also { parcel.recycle() }
    }

    @Test
    fun orderDetailsPutsA404OnTheUsernameAndOtherFailuresOnTheGeneralError() {
        TestServer.reset()
        val model = OrderDetailsViewModel(app)
        // The server answers this unknown name with a 404, which the model routes to
        // usernameError. The null generalError shows the two paths don't both fire.
        model.validateAndUpdateUser("nobody.here", "me@mail.com")
        waitUntil { !model.usernameError.value.isNullOrEmpty() }
        assertEquals("User nobody.here was not found.", model.usernameError.value)
        assertNull(model.generalError.value)

        TestServer.fail("user/travel.diary", 502)
        model.validateAndUpdateUser("travel.diary", "me@mail.com")
        waitUntil { model.generalError.value != null }
        // The text comes from the server's own failure response, so generalError carries the
        // server's message.
        assertEquals("Failure injected for user/travel.diary.", model.generalError.value)

        // An HTML page holds no message to read, so the model falls back to general_error_text; no
        // request has succeeded, so userInfo stays null.
        TestServer.fail("user/travel.diary", 502, TestServer.GATEWAY_PAGE)
        model.validateAndUpdateUser("travel.diary", "me@mail.com")
        // This waits for the exact string because generalError still holds the previous message;
        // waiting for non-null would pass at once.
        waitUntil { model.generalError.value == app.getString(R.string.general_error_text) }
        assertNull(model.userInfo.value)
    }

    @Test
    fun checkoutFieldsLoadOnceAndLoadingLastsUntilTheyArrive() {
        TestServer.reset()
        val model = CheckoutViewModel(app)
        var fieldsWhenLoadingEnded: List<FieldView>? = null
        // Records the component list at the moment loading turns false, so a flag that drops
        // before the fields arrive shows up as a wrong size.
        model.loading.observeForever { if (!it) fieldsWhenLoadingEnded = model.components.value }
        model.loadComponents()
        model.loadComponents() // as a recreated screen does while the first load runs
        waitUntil { model.loading.value == false }
        assertEquals(5, fieldsWhenLoadingEnded?.size)
        // The second call, made while the first load ran, sent no request of its own.
        assertEquals(1, TestServer.requests("page/checkout").size)
    }

    @Test
    fun postPagingStopsAfterTheLastPageAndNeverOverlaps() {
        TestServer.reset()
        val model = UserPostsViewModel(app)
        model.username = "travel.diary"
        model.userInfoResponse = UserInfoResponse(false, "", 15230, "5001", "travel.diary")
        model.packageListPageEntity = PackageListPageEntity("Global", "global",
            ServiceEntity("likes", true, "#000000", "Likes", "", null, null, "#000000"))
        model.loadInitialIfNeeded()
        model.loadInitialIfNeeded() // as a recreated screen does while the first page loads
        // A load-more while the first page is still in flight must send nothing, as the count of 1
        // below confirms.
        model.loadMoreIfNeeded()
        waitUntil { model.items.value?.size == 12 }
        assertEquals(1, TestServer.requests("user/posts").size)
        // Pages are requested one at a time, each waiting for the list to grow, until 45 posts are
        // loaded.
        while (model.items.value!!.size < 45) {
            val size = model.items.value!!.size
            model.loadMoreIfNeeded()
            waitUntil { model.items.value!!.size > size }
        }
        model.loadMoreIfNeeded()
        // Runs the main looper once more, so anything the extra call scheduled is processed before
        // the count is read.
        waitUntil { true }
        // All 45 posts took four requests, and the call past the last page added none.
        assertEquals(4, TestServer.requests("user/posts").size)
    }
}
