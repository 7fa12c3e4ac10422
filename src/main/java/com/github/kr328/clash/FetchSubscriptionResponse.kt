/*
 * Suspending call that fetches subscription data from the API, using the login auth data stored in
 * preferences.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiService

class FetchSubscriptionResponse : suspend (ApiService) -> Any? {
    override suspend fun invoke(service: ApiService): Any? {
        val loginauthData = PreferenceManager.getLoginauthData()
        return service.getSubscribe(loginauthData)
    }
}
