/*
 * Holds a queried order's data with a message and status, each possibly null.
 */
package com.github.kr328.clash.network

data class QueryOrderResponse(
    val data: QueryOrderData?,
    val message: String?,
    val status: String?
)
