/*
 * Wraps a list of PaymentData with message and status, all three nullable.
 */
package com.github.kr328.clash.network

data class PaymentResponse(
    val data: List<PaymentData>?,
    val message: String?,
    val status: String?
)
