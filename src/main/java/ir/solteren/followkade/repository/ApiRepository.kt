/*
 * Exposes the order-related network calls as RxJava Singles by passing each method straight to an
 * OrderApi built from the app's shared Retrofit instance. It adds no threading, caching or error
 * handling, so callers choose schedulers and handle failures, as OrderListViewModel does with
 * subscribeOn(io) and observeOn(main).
 */
package ir.solteren.followkade.repository

import com.google.gson.JsonObject
import io.reactivex.Single
import ir.solteren.followkade.App
import ir.solteren.followkade.checkout.entity.CheckoutRequest
import ir.solteren.followkade.history.entity.OrderListResponse
import ir.solteren.followkade.order.api.OrderApi
import ir.solteren.followkade.order.entity.SubmitOrderRequest
import ir.solteren.followkade.order.entity.SubmitOrderResponse
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse

class ApiRepository {
    
    /**
     * Built once per repository, so each ApiRepository gets its own OrderApi proxy.
     */
    private val api = App.instance().retrofit().create(OrderApi::class.java)
    
    fun fetchSettings(): Single<JsonObject> = api.getCheckoutPage()
    
    fun fetchOrders(): Single<OrderListResponse> = api.getOrderList()
    
    fun fetchUserInfo(username: String): Single<UserInfoResponse> = api.getUserInfo(username)
    
    fun submitOrder(request: CheckoutRequest): Single<SubmitOrderResponse> = api.submitOrder(request)

    fun submitLinkOrder(request: SubmitOrderRequest): Single<SubmitOrderResponse> = api.submitLinkOrder(request)
}
