/*
 * Retrofit declarations for orders: profile lookup by username, order history, the checkout page,
 * and two submit calls that share one response type. getUserInfo backs the username check in the
 * order details screen.
 */
package ir.solteren.followkade.order.api

import com.google.gson.JsonObject
import io.reactivex.Single
import ir.solteren.followkade.checkout.entity.CheckoutRequest
import ir.solteren.followkade.history.entity.OrderListResponse
import ir.solteren.followkade.order.entity.SubmitOrderRequest
import ir.solteren.followkade.order.entity.SubmitOrderResponse
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST

interface OrderApi {
    @GET("user/{username}")
    fun getUserInfo(@Path("username") username: String): Single<UserInfoResponse>

    @GET("order/list")
    fun getOrderList(): Single<OrderListResponse>

    /**
     * The checkout page comes back as a raw JsonObject, so callers parse its fields themselves.
     */
    @GET("page/checkout")
    fun getCheckoutPage(): Single<JsonObject>

    @POST("request")
    fun submitOrder(@Body body: CheckoutRequest): Single<SubmitOrderResponse>

    @POST("order/submit")
    fun submitLinkOrder(@Body body: SubmitOrderRequest): Single<SubmitOrderResponse>
}
