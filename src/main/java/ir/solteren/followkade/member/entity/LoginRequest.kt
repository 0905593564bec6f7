/*
 * Wraps a single phone number as a request value.
 */
package ir.solteren.followkade.member.entity

data class LoginRequest(
    val phone: String
)
