/*
 * Declares the panel's HTTP endpoints for Retrofit as suspend functions; all but checkoutOrder
 * return a Response wrapper, so callers check the status and body themselves. Paths are relative
 * to the base URL the service is built with, and calls that need a login take the auth string as
 * the Authorization header. Form posts send url-encoded fields, and JSON posts send a request
 * object as the body.
 */
package com.github.kr328.clash.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The panel API under `/api/v1/`; `auth` is the stored auth data sent as the Authorization header. */
interface ApiService {
    /**
     * A path of "." resolves to the base URL itself, so this fetches the API root.
     */
    @GET(".")
    suspend fun getConfig(): Response<ConfigResponse>

    /**
     * Sends email and password as form fields; the token data comes back in LoginResponse.
     */
    @FormUrlEncoded
    @POST("passport/auth/login")
    suspend fun login(@Field("email") email: String, @Field("password") password: String): Response<LoginResponse>

    @POST("passport/auth/register")
    suspend fun registerUser(@Body request: RegisterRequest): Response<LoginResponse>

    /**
     * The type value is passed through as given, and a null turnstile token leaves that field out
     * of the form.
     */
    @FormUrlEncoded
    @POST("passport/comm/sendEmailVerify")
    suspend fun sendEmailVerify(
        @Field("email") email: String,
        @Field("type") type: Int,
        @Field("turnstile_token") token: String?,
    ): Response<PublicResponse>

    @POST("passport/auth/forget")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<PublicResponse>

    @FormUrlEncoded
    @POST("user/changePassword")
    suspend fun changePassword(
        @Header("Authorization") auth: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String,
    ): Response<PublicResponse>

    @GET("guest/comm/config")
    suspend fun getGuestConfig(): Response<GuestConfigResponse>

    @GET("user/info")
    suspend fun getUserData(@Header("Authorization") auth: String): Response<UserInfoResponse>

    @GET("user/getSubscribe")
    suspend fun getSubscribe(@Header("Authorization") auth: String): Response<SubscribeResponse>

    @GET("user/plan/fetch")
    suspend fun getPlans(@Header("Authorization") auth: String): Response<PlansResponse>

    @POST("user/order/save")
    suspend fun saveOrder(@Header("Authorization") auth: String, @Body request: SaveOrderRequest): Response<SubmitOrderResponse>

    @GET("user/order/detail")
    suspend fun getOrderDetail(
        @Header("Authorization") authToken: String,
        @Query("trade_no") tradeNo: String,
    ): Response<QueryOrderResponse>

    @GET("user/order/fetch")
    suspend fun getOrders(@Header("Authorization") auth: String): Response<OrdersResponse>

    @FormUrlEncoded
    @POST("user/order/cancel")
    suspend fun cancelOrder(@Header("Authorization") auth: String, @Field("trade_no") tradeNo: String): Response<PublicResponse>

    @GET("user/order/getPaymentMethod")
    suspend fun getPaymentList(@Header("Authorization") auth: String): Response<PaymentResponse>

    /**
     * Returns the parsed body directly, so a non-2xx status throws an HttpException instead of
     * yielding a Response.
     */
    @POST("user/order/checkout")
    suspend fun checkoutOrder(@Header("Authorization") auth: String, @Body request: CheckoutOrderRequest): PublicResponse

    @GET("user/ticket/fetch")
    suspend fun getTickets(@Header("Authorization") auth: String): Response<TicketsResponse>

    /**
     * Same path as getTickets; the id query selects one ticket and returns the detail shape.
     */
    @GET("user/ticket/fetch")
    suspend fun getTicketsByTID(@Header("Authorization") auth: String, @Query("id") id: Int): Response<TicketDetailResponse>

    /**
     * With encoded = true the map's keys and values are sent without further URL encoding, so the
     * map must already hold encoded text.
     */
    @FormUrlEncoded
    @POST("user/ticket/save")
    suspend fun saveTicket(
        @Header("Authorization") token: String,
        @FieldMap(encoded = true) data: Map<String, String>,
    ): Response<PublicResponse>

    @FormUrlEncoded
    @POST("user/ticket/reply")
    suspend fun replyTicket(
        @Header("Authorization") auth: String,
        @FieldMap(encoded = true) data: Map<String, String>,
    ): Response<PublicResponse>

    /**
     * Unlike save and reply, Retrofit encodes this map, and the raw body comes back unparsed.
     */
    @FormUrlEncoded
    @POST("user/ticket/close")
    suspend fun closeTicket(@Header("Authorization") auth: String, @FieldMap data: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    /**
     * Both invite calls return raw bodies for the caller to parse.
     */
    @GET("user/invite/save")
    suspend fun saveInvite(@Header("Authorization") auth: String): Response<ResponseBody>

    @GET("user/invite/fetch")
    suspend fun getInviteListRaw(@Header("Authorization") auth: String): Response<ResponseBody>

    @GET("user/notice/fetch")
    suspend fun getNotices(@Header("Authorization") token: String): Response<NoticesResponse>

    /**
     * Headers from the map go on the request next to Authorization.
     */
    @GET("user/server/fetch")
    suspend fun fetchUserServers(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
    ): Response<ResponseBody>

    @GET("user/device/status")
    suspend fun getDeviceStatus(@Header("Authorization") token: String): Response<DeviceStatusResponse>

    @POST("user/device/takeover")
    suspend fun requestDeviceTakeOver(@Header("Authorization") token: String): Response<DeviceTakeOverResponse>

    @GET("user/chat/identity")
    suspend fun getChatIdentity(@Header("Authorization") auth: String): Response<ChatIdentity>

    /**
     * Takes a prebuilt RequestBody, so the caller sets its content type.
     */
    @POST("client/telemetry")
    suspend fun postTelemetry(@Body body: RequestBody): Response<ResponseBody>
}
