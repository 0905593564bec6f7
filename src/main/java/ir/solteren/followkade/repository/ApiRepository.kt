package ir.solteren.followkade.repository

import com.google.gson.n
import h.a.l_2
import ir.solteren.followkade.App
import ir.solteren.followkade.checkout.entity.CheckoutRequest
import ir.solteren.followkade.history.entity.OrderListResponse
import ir.solteren.followkade.order.api.OrderApi
import ir.solteren.followkade.order.entity.SubmitOrderResponse
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse

/**
 * Thin pass-through to OrderApi; it adds no caching or error handling.
 */
class ApiRepository {
    
    /**
     * Built once per repository from the shared App retrofit instance.
     */
    private val api = App.getInstance().retrofit.create(OrderApi::class.java)
    
    fun fetchSettings(): l_2<n> = api.getCheckoutPage()
    
    fun fetchOrders(): l_2<OrderListResponse> = api.getOrderList()
    
    fun fetchUserInfo(username: String): l_2<UserInfoResponse> = api.getUserInfo(username)
    
    fun submitOrder(request: CheckoutRequest): l_2<SubmitOrderResponse> = api.submitOrder(request)
}
