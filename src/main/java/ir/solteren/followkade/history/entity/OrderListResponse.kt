/*
 * Order history response; orderList may be null, which OrderListViewModel treats as empty.
 */
package ir.solteren.followkade.history.entity

data class OrderListResponse(val orderList: List<OrderItem>?)
