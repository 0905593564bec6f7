package ir.solteren.followkade.order.entity

/**
 * Holds the url returned for a submitted order and the server's message about it.
 */
data class SubmitOrderResponse(
    val url : String,
    val message : String?
)
