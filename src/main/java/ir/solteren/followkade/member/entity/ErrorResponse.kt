/*
 * Holds the message text read from an HTTP error body.
 */
package ir.solteren.followkade.member.entity

data class ErrorResponse(
    val message: String
)
