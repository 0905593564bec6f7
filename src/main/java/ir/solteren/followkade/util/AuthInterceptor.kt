package ir.solteren.followkade.util

import ir.solteren.followkade.App
import k.a0
import k.c0
import k.u

class AuthInterceptor: u {
    override fun a(chain: u.a): c0 {
        val accessToken: String = App.instance().preferences().accessToken()
        // With no stored token the request goes out without an x-access-token header.
        if (accessToken.isEmpty())
            return chain.d(chain.e())

        val request: a0 = chain.e()
            .h()
            .a("x-access-token", accessToken)
            .b()

        return chain.d(request)
    }
}
