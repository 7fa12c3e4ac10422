/*
 * Suspending call that fetches user info from the API, using the login auth data stored in
 * preferences.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiService

class FetchUserInfoResponse : suspend (ApiService) -> Any? {
    override suspend fun invoke(service: ApiService): Any? {
        val loginauthData = PreferenceManager.getLoginauthData()
        return service.getUserData(loginauthData)
    }
}
