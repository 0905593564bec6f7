/*
 * Saves the order form's details as one Gson-serialized map under a single preferences key.
 * Loading with nothing stored parses the "{}" default into an empty map. Gson reads JSON numbers
 * back into an Any map as Double.
 */
package ir.solteren.followkade.orderdetails.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single

class OrderDetailsStore(context: Context) {
    private val preferences = context.getSharedPreferences("PREFERENCES_ORDER_DETAILS_FILENAME", Context.MODE_PRIVATE)

    /**
     * The read and parse run only when subscribed, on whatever scheduler the caller picks.
     */
    fun loadDetails(): Single<HashMap<String, Any>> = Single.fromCallable {
        val json = preferences.getString("KEY_DETAILS", "{}")
        val type = object : TypeToken<HashMap<String,Any>>() {}.type
        return@fromCallable Gson().fromJson<HashMap<String,Any>>(json, type)
    }

    fun saveDetails(map: HashMap<String, Any>): Completable {
        // The Completable finishes once the write is queued by apply, not when it reaches disk.
        return Completable.fromCallable {
            preferences.edit().putString("KEY_DETAILS", Gson().toJson(map)).apply()
        }
    }
}
