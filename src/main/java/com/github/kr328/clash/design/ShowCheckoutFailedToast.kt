/*
 * Shows a long toast saying checkout failed, with the message from the checkout response placed
 * into the string resource.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.network.PublicResponse
import com.twinsoft.nodenow.external.R

internal suspend fun Design<*>.showCheckoutFailedToast(submitResp: PublicResponse) {
    showToast(
        context.getString(R.string.toast_checkout_failed, submitResp.message),
        ToastDuration.Long,
    )
}
