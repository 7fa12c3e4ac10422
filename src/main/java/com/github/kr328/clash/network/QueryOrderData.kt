package com.github.kr328.clash.network

/** One order of `user/order/detail`; amounts are in cents, times in epoch seconds. */
data class QueryOrderData(
    val trade_no: String?,
    val plan_id: Int?,
    val plan: PlanData?,
    val period: String?,
    val status: Int?,
    val total_amount: Int?,
    val discount_amount: Int?,
    val surplus_amount: Int?,
    val balance_amount: Int?,
    val handling_amount: Int?,
    val created_at: Long?,
    val updated_at: Long?,
)
