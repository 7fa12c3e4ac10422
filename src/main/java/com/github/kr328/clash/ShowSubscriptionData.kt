/*
 * Suspending callback that passes the latest subscription to the profile design as account data,
 * with an optional user info response whose body is not displayed.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProfileDesign
import com.github.kr328.clash.network.SubscribeData
import com.github.kr328.clash.network.UserInfoResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class ShowSubscriptionData(
    private val design: ProfileDesign,
    private val latestSubscription: SubscribeData,
    private val userInfoResponse: Response<UserInfoResponse>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The user info body is read but not used here
        userInfoResponse?.body()
        design.showAccountData(latestSubscription)
    }
}
