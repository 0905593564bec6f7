package ir.solteren.followkade.order.entity

/**
 * Holds the single url string returned for a submitted order.
 */
data class SubmitOrderResponse(
    val url : String
)
