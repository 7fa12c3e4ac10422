/*
 * Requests order details for a trade number with stored login auth data; a null trade number is
 * sent as an empty string.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.ApiService

internal suspend fun fetchTradeInfoRefreshedOrderResponse(api: ApiService, tradeNo: String?) =
    api.getOrderDetail(PreferenceManager.loginauthData, tradeNo ?: "")
