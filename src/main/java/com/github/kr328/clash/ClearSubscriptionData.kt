/*
 * Suspending callback that clears the shown account data by passing null to the profile design,
 * while holding a user info response whose content is not displayed.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProfileDesign
import com.github.kr328.clash.network.UserInfoResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class ClearSubscriptionData(
    private val design: ProfileDesign,
    private val userInfoResponse: Response<UserInfoResponse>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The user info body is read but not used here
        userInfoResponse.body()
        design.showAccountData(null)
    }
}
