/*
 * Immutable pair of a phone number and a code.
 */
package ir.solteren.followkade.member.entity

data class ConfirmRequest(
    val phone: String,
    val code: String
)
