/*
 * Requests subscription data from the API using the stored login auth data.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.ApiService

internal suspend fun fetchTradeInfoSubscribeResponse(api: ApiService) =
    api.getSubscribe(PreferenceManager.loginauthData)
