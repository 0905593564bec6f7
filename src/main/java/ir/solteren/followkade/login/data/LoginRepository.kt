/*
 * Thin wrapper that builds LoginApi from the app's shared Retrofit client and wraps raw strings
 * into request bodies. It returns the RxJava types unsubscribed, so a request is only sent once
 * the caller subscribes.
 */
package ir.solteren.followkade.login.data

import ir.solteren.followkade.App
import ir.solteren.followkade.login.api.LoginApi
import ir.solteren.followkade.member.entity.ConfirmRequest
import ir.solteren.followkade.member.entity.LoginRequest

class LoginRepository {
    private val api = App.instance().retrofit().create(LoginApi::class.java)

    fun fetchIntro() = api.getIntro()

    fun register() = api.register()

    fun login(phoneNumber: String) = api.login(LoginRequest(phoneNumber))

    fun confirmLogin(phoneNumber: String, code: String) = api.confirmLogin(ConfirmRequest(phoneNumber, code))
}
