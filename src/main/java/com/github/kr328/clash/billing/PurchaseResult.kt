/*
 * Purchase outcome; plan, period and expiry may each be null.
 */
package com.github.kr328.clash.billing

data class PurchaseResult(
    val productId: String,
    val basePlanId: String,
    val planId: Int?,
    val period: String?,
    val expiredAt: Long?,
)
