/*
 * Requests one order's detail with the stored login auth data, sending an empty string when
 * trade_no is null.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.ApiService

suspend fun ApiService.fetchOrderDetail(trade_no: String?) = getOrderDetail(
    PreferenceManager.getLoginauthData(),
    trade_no ?: ""
)
