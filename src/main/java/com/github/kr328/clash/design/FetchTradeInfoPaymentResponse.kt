/*
 * Requests the payment list from the API using the stored login auth data.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.ApiService

internal suspend fun fetchTradeInfoPaymentResponse(api: ApiService) =
    api.getPaymentList(PreferenceManager.loginauthData)
