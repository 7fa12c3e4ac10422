/*
 * Request body pairing an order's `trade_no` with an integer checkout method.
 */
package com.github.kr328.clash.network

data class CheckoutOrderRequest (
    private val trade_no: String,
    private val method: Int
)
