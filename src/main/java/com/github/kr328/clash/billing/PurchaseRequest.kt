/*
 * Identifies what to buy: a numeric plan id plus a period key.
 */
package com.github.kr328.clash.billing

data class PurchaseRequest(
    val planId: Int,
    val periodKey: String,
)
