/*
 * Builds a checkout form from server settings, prefills it from locally stored order details and
 * submits an order for the chosen package. loadComponents reads the stored details, fetches the
 * settings, parses their components into field views, fills each field from the stored map and
 * publishes the list. submitCheckout validates every field, merges the field values into the
 * stored map and saves it, then sends a CheckoutRequest. The result is published as either the
 * response url or an error message. packageSelected, packageListPageEntity and userInfoResponse
 * must be set before submitting, and all tracked subscriptions are cleared in onCleared.
 */
package ir.solteren.followkade.checkout.viewmodel

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ariana.booster.R

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.checkout.entity.CheckoutRequest
import ir.solteren.followkade.form.FieldView
import ir.solteren.followkade.form.FormField
import ir.solteren.followkade.form.input.InputFieldEntity
import ir.solteren.followkade.form.input.TextInputField
import ir.solteren.followkade.form.select.SingleSelectField
import ir.solteren.followkade.subtitle.SubtitleComponent
import ir.solteren.followkade.title.TitleComponent
import ir.solteren.followkade.validation.MaxLengthValidator
import ir.solteren.followkade.validation.MinLengthValidator
import ir.solteren.followkade.validation.PatternValidator
import ir.solteren.followkade.validation.Validator
import ir.solteren.followkade.member.entity.ErrorResponse
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.order.entity.SubmitOrderResponse
import ir.solteren.followkade.orderdetails.entity.BasePost
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse
import ir.solteren.followkade.orderdetails.entity.VideoPost
import ir.solteren.followkade.orderdetails.data.OrderDetailsStore
import ir.solteren.followkade.util.SingleLiveEvent

import retrofit2.HttpException

class CheckoutViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the load and submit subscriptions so onCleared can drop them together.
     */
    private val disposables = CompositeDisposable()

    private val orderDataSource = ApiRepository()
    private val orderDetailsDataSource = OrderDetailsStore(application)

    /**
     * Null until loadComponents succeeds; loadComponents uses that null to decide whether to load.
     */
    private val mutableComponents = MutableLiveData<List<FieldView>>()
    val components: LiveData<List<FieldView>> get() = mutableComponents

    private val mutableSubmitting = MutableLiveData<Boolean>()
    val submitting: LiveData<Boolean> get() = mutableSubmitting

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    private val mutableLoadFailed = MutableLiveData<Boolean>()
    val loadFailed: LiveData<Boolean> get() = mutableLoadFailed

    private val mutableGeneralError = SingleLiveEvent<String>()
    val generalError: LiveData<String> get() = mutableGeneralError

    private val mutableForbiddenError = SingleLiveEvent<String>()
    val forbiddenError: LiveData<String> get() = mutableForbiddenError

    /**
     * Receives the url from the order response after a successful submit.
     */
    private val mutableUrl = SingleLiveEvent<String>()
    val url: LiveData<String> get() = mutableUrl

    /**
     * Reads each element's key, type and data object; unknown types are skipped. A missing key or
     * a wrong JSON shape throws, and in loadComponents that throw reaches the error handler and
     * sets loadFailed.
     */
    private fun parseComponents(components: JsonArray): List<FieldView> {
        val resultComponents = mutableListOf<FieldView>()
        for (component in components) {
            component as JsonObject
            val data = component.get("data").asJsonObject
            val key = component.get("key").asString
            when (component.get("type").asString) {
                "title" -> {
                    resultComponents += TitleComponent(key, data.get("text").asString)
                }

                "subtitle" -> {
                    resultComponents += SubtitleComponent(key, data.get("text").asString)
                }

                "input_field" -> {
                    val hint = data.get("hint").asString
                    // input_type and max_line are passed through as ints, and a missing one
                    // throws.
                    val inputType = data.get("input_type").asInt
                    val maxLine = data.get("max_line").asInt
                    val fieldEntity = InputFieldEntity(
                        service = null,
                        hint = hint,
                        maxLines = maxLine,
                        inputType = inputType,
                        name = null,
                        key = component.get("key").asString
                    )
                    val validators = mutableListOf<Validator>()
                    // Validation entries are applied in array order, and entries with an unknown
                    // type are ignored. For example, {"type":"min","count":3,"text":t} becomes
                    // MinLengthValidator(3, t).
                    val validations = component.get("validation").asJsonArray
                    for (validation in validations) {
                        val validationObject = validation as JsonObject
                        when (validationObject.get("type").asString) {
                            "min" -> {
                                val minText = validationObject.get("text").asString
                                val minCount = validationObject.get("count").asInt
                                validators += MinLengthValidator(minCount, minText)
                            }

                            "max" -> {
                                val maxText = validationObject.get("text").asString
                                val maxCount = validationObject.get("count").asInt
                                validators += MaxLengthValidator(maxCount, maxText)
                            }

                            "pattern" -> {
                                val pattern =
                                    validationObject.get("pattern").asString
                                val patternText = validationObject.get("text").asString
                                validators += PatternValidator(pattern, patternText)
                            }
                        }
                    }
                    resultComponents += TextInputField(
                        validators = validators,
                        inputFieldEntity = fieldEntity
                    )
                }

                "single_select" -> {
                    val hint = data.get("hint").asString
                    // Only each item's name is kept, so the select offers plain strings in server
                    // order.
                    val items = data.get("items").asJsonArray.map {
                        it as JsonObject
                        it.get("name").asString
                    }
                    // An absent is_required key makes the field optional.
                    val isRequired = data.get("is_required")?.asBoolean ?: false
                    resultComponents += SingleSelectField(
                        required = isRequired,
                        key = key,
                        hint = hint,
                        list = items
                    )
                }
            }
        }
        return resultComponents
    }

    /**
     * These lateinit values are read in submitCheckout, and reading one that was never assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var packageSelected: PackageEntity
    lateinit var packageListPageEntity: PackageListPageEntity
    /**
     * When null, the order targets the user's username instead of a post link.
     */
    var selectedPost: BasePost? = null
    lateinit var userInfoResponse: UserInfoResponse

    /**
     * The callback receives the stored details map with each field's value written under its key,
     * so form values replace stored ones and other stored entries are kept. If the stored map is
     * null or the read fails, the callback never runs.
     */
    private fun collectFormData(onCollectingFormDataDone: (hashMap: HashMap<String, Any>) -> Unit) {
        // Observing on the main looper is needed because the LiveData values and the callback's
        // setValue calls must run on the main thread.
        disposables += orderDetailsDataSource
            .loadDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .subscribe(
                { map ->
                    if (map != null) {
                        mutableComponents.value?.forEach {
                            // Every component must be a FormField, or this cast throws.
                            val field = it as FormField
                            map[field.key] = field.value
                        }
                        // The callback runs before the save starts, so the order request does not
                        // wait for the save, and save errors are ignored.
                        onCollectingFormDataDone(map)
                        orderDetailsDataSource.saveDetails(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                            .subscribe({}, {})
                    }
                }, {}
            )
    }

    fun submitCheckout() {
        // Every field is validated, not only up to the first invalid one
        var clickable = true
        mutableComponents.value?.forEach {
            // Each field's validate() runs, so all invalid fields can show their errors at once.
            if (!it.validate()) clickable = false
        }
        if (clickable) {
            collectFormData {
                // A VideoPost marked isIgTv gets the /tv/ path with its short code, and any other
                // post gets the /p/ path. With no post selected, the username is sent.
                val url = selectedPost?.let {
                    when (it) {
                        is VideoPost -> {
                            if (it.isIgTv) {
                                "https://instagram.com/tv/${it.shortCode}"
                            } else {
                                "https://instagram.com/p/${it.shortCode}"
                            }
                        }
                        else -> "https://instagram.com/p/${it.shortCode}"
                    }
                } ?: userInfoResponse.username
                val region = packageListPageEntity.region
                val type = packageListPageEntity.service.serviceType
                val packageId = packageSelected.id
                // Submitting becomes true only after validation passes and the stored details have
                // loaded.
                mutableSubmitting.value = true
                disposables += orderDataSource
                    .submitOrder(CheckoutRequest(it, url, packageId, type, region))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                    .doFinally { mutableSubmitting.value = false }
                    .subscribe({
                        mutableUrl.value = it.url
                    }, {
                        val generalErrorText = getApplication<Application>()
                            .getString(R.string.general_error_text)
                        when (it) {
                            is HttpException -> {
                                // The error body is read as an ErrorResponse; a body that is not
                                // JSON, a null result or a missing message falls back to the
                                // general error text.
                                val errorObject: ErrorResponse? = runCatching {
                                    Gson().fromJson<ErrorResponse>(
                                        it.response().errorBody()!!.string(),
                                        object : TypeToken<ErrorResponse>() {}.type
                                    )
                                }.getOrNull()
                                // For example, a 403 whose body has a message reports that message
                                // as a forbidden error, and a 500 with an unreadable body reports
                                // the general error text.
                                val errorText = errorObject?.message ?: generalErrorText
                                // Only 403 goes to forbiddenError; every other HTTP code goes to
                                // generalError.
                                when (it.code()) {
                                    403 -> {
                                        mutableForbiddenError.value = errorText
                                    }
                                    else -> {
                                        mutableGeneralError.value = errorText
                                    }
                                }
                            }
                            else -> {
                                // Errors that are not HTTP errors, such as network or parsing
                                // failures, always show the general text.
                                mutableGeneralError.value = generalErrorText
                            }
                        }

                    })
            }
        }
    }

    fun loadComponents() {
        // Runs once per ViewModel; after the fields are loaded, or while they load, later calls
        // reuse them.
        if (mutableComponents.value != null || mutableLoading.value == true) return
        mutableLoading.value = true
        // Resets an earlier failure so a retry starts from a clean state.
        mutableLoadFailed.value = false
        disposables += orderDetailsDataSource
            .loadDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .subscribe(
                { mapData ->
                    disposables += orderDataSource
                        .fetchSettings()
                        .subscribeOn(Schedulers.io())
                        .map {
                            // Parsing runs on the io thread inside map, so a malformed settings
                            // payload becomes an error for the subscriber below.
                            parseComponents(it["components"].asJsonArray)
                        }
                        .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                        // Loading ends when the components request does, not the details read.
                        .doFinally { mutableLoading.value = false }
                        .subscribe({ fieldComponents ->
                            fieldComponents.forEach {
                                val field = it as FormField
                                // A stored value that is absent or not a String leaves the field
                                // empty rather than failing.
                                val value = mapData?.get(field.key) as? String
                                field.value = value ?: ""
                            }
                            // Components are published only after every field is prefilled, so
                            // observers never see empty fields that get filled later.
                            mutableComponents.value = fieldComponents
                        }, {
                            mutableLoadFailed.value = true
                        })
                }, { mutableLoading.value = false }
            )
    }

    override fun onCleared() {
        // Disposing the tracked subscriptions keeps their callbacks from touching LiveData after
        // the ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }
}
