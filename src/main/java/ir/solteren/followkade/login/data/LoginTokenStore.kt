/*
 * Keeps the user token in private shared preferences. saveToken only writes; holders of changes
 * hear nothing until notifyChanged is called, so callers should save first, then notify.
 */
package ir.solteren.followkade.login.data

import android.content.Context
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class LoginTokenStore(context: Context) {

    private val publisher = PublishSubject.create<Unit>()
    private val preferences = context.getSharedPreferences("PREFERENCES_LOGIN_FILENAME", Context.MODE_PRIVATE)
    /**
     * A PublishSubject replays nothing, so only notifications sent after subscribing arrive.
     */
    public val changes: Observable<Unit> = publisher.subscribeOn(Schedulers.io())

    /**
     * A missing or empty stored token both count as no token.
     */
    fun hasToken() = !(preferences.getString("KEY_USER_TOKEN", "").isNullOrEmpty())

    fun getToken(): String = preferences.getString("KEY_USER_TOKEN", "") ?: ""

    fun saveToken(token: String) {
        val editor = preferences.edit()
        editor.putString("KEY_USER_TOKEN", token)
        // apply writes to disk in the background, but getToken sees the new value immediately.
        editor.apply()
    }

    fun notifyChanged() {
        publisher.onNext(Unit)
    }
}
