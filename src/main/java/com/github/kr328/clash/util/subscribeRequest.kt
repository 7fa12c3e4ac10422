/*
 * Fetches subscription data by passing the login token to the API service's getSubscribe.
 */
package com.github.kr328.clash.util

internal suspend fun subscribeRequest(service: com.github.kr328.clash.network.ApiService, token: String) =
            service.getSubscribe(token)
