/*
 * Picks a plan by plan_id and period; only coupon_code may be null.
 */
package com.github.kr328.clash.network

data class SaveOrderRequest(
    val period: String,
    val plan_id: Int,
    val coupon_code: String?,
)
