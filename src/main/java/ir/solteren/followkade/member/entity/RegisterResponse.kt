/*
 * Holds the token string that a response returns.
 */
package ir.solteren.followkade.member.entity

data class RegisterResponse(
    val token: String
)
