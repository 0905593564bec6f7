/*
 * Retrofit declarations for the sign-in flow, with paths relative to the client's base URL.
 * register sends no body. login returns a Completable, so only success or failure comes back.
 * confirmLogin returns the same response type as register.
 */
package ir.solteren.followkade.login.api

import io.reactivex.Completable
import io.reactivex.Single
import ir.solteren.followkade.member.entity.ConfirmRequest
import ir.solteren.followkade.member.entity.IntroResponse
import ir.solteren.followkade.member.entity.LoginRequest
import ir.solteren.followkade.member.entity.RegisterResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {

    @POST("register")
    fun register(): Single<RegisterResponse>

    @GET("intro")
    fun getIntro(): Single<IntroResponse>

    @POST("login")
    fun login(@Body req: LoginRequest): Completable

    @POST("login/confirm")
    fun confirmLogin(@Body req: ConfirmRequest): Single<RegisterResponse>
}
