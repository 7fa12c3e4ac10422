/*
 * Holds one order's fields as the panel sends them, plus two derived texts: the period passed
 * through, or empty when it is null, and the status code mapped to a fixed key string.
 */
package com.github.kr328.clash.network

/** One order of `user/order/fetch`; amounts are in cents, times in epoch seconds. */
data class OrderData(
    val trade_no: String?,
    val plan_id: Int?,
    val plan: PlanData?,
    val period: String?,
    val status: Int?,
    val total_amount: Int?,
    val created_at: Long?,
    val updated_at: Long?,
) {
    val periodZh: String get() = period.orEmpty()

    /**
     * Codes 0 to 4 map to keys; any other code, or null, gives an empty string.
     */
    val statusZh: String
        get() = when (status) {
            0 -> "order_status_pending"
            1 -> "order_status_processing"
            2 -> "order_status_cancelled"
            3 -> "order_status_completed"
            4 -> "order_status_discounted"
            else -> ""
        }
}

/** Answer of `user/order/fetch`. */
data class OrdersResponse(val data: List<OrderData>?, val message: String?, val status: String?)
