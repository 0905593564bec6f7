/*
 * Carries two flags, needToAuth and forceToLogin, as a response value.
 */
package ir.solteren.followkade.member.entity

data class IntroResponse(
    val needToAuth: Boolean,
    val forceToLogin: Boolean
)
