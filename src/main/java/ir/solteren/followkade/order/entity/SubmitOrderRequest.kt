/*
 * Groups the ids and the user-entered link that make up one order submission.
 */
package ir.solteren.followkade.order.entity

data class SubmitOrderRequest (
    val id: Int,
    val catId: Int,
    val serviceId : Int,
    val packageId : Int,
    val link : String
)
