/*
 * Order submission reply holding nullable data, message and status strings.
 */
package com.github.kr328.clash.network

data class SubmitOrderResponse(val data: String?, val message: String?, val status: String?)
