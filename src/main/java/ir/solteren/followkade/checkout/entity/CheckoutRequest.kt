/*
 * Immutable value grouping checkout payment data with the order's target and package details.
 */
package ir.solteren.followkade.checkout.entity

data class CheckoutRequest(
    val paymentData: Map<String, Any?>,
    val link: String,
    val packageId: Int,
    val serviceType: String,
    val region: String
)
