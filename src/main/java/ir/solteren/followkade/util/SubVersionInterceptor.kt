package ir.solteren.followkade.util

import k.a0
import k.c0
import k.u

class SubVersionInterceptor : u {
    override fun a(chain: u.a): c0 {
        val request: a0 = chain.e()
            .h()
            .a("sub_version", "1000")
            .b()

        return chain.d(request)
    }
}
