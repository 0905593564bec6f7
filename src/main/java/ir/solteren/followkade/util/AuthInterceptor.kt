/*
 * Attaches the stored access token to each outgoing OkHttp request as an x-access-token header.
 * When the token is empty, the request passes through unchanged.
 */
package ir.solteren.followkade.util

import ir.solteren.followkade.App
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken: String = App.instance().tokenStore.getToken()
        if (accessToken.isEmpty())
            return chain.proceed(chain.request())

        val request: Request = chain.request()
            .newBuilder()
            .addHeader("x-access-token", accessToken)
            .build()

        return chain.proceed(request)
    }
}
