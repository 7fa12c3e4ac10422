/*
 * Sends a checkout for the design's trade number and chosen item to the API with stored login auth
 * data; if nothing is chosen, the id sent is 0.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.ApiService
import com.github.kr328.clash.network.CheckoutOrderRequest
import com.github.kr328.clash.network.PublicResponse

internal suspend fun SubmitOrderViewDesign.submitCheckoutRequest(api: ApiService): PublicResponse {
    return api.checkoutOrder(
        PreferenceManager.loginauthData,
        CheckoutOrderRequest(tradeNo, currentChoose?.id ?: 0),
    )
}
