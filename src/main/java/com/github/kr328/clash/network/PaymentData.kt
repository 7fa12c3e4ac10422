/*
 * Describes one payment method; all six fields are nullable, two typed Any.
 */
package com.github.kr328.clash.network

data class PaymentData(
    val handling_fee_fixed: Any?,
    val handling_fee_percent: String?,
    val icon: Any?,
    val id: Int?,
    val name: String?,
    val payment: String?
)
