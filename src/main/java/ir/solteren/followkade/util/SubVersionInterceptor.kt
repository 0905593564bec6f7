/*
 * Adds a fixed sub_version header with the value 1000 to every request that passes through the
 * OkHttp chain.
 */
package ir.solteren.followkade.util

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SubVersionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
            .newBuilder()
            .addHeader("sub_version", "1000")
            .build()

        return chain.proceed(request)
    }
}
