/*
 * Shows a long toast with the checkout request failed message, without any detail from a response.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R

internal suspend fun Design<*>.showCheckoutRequestFailedToast() {
    showToast(
        context.getString(R.string.toast_checkout_request_failed),
        ToastDuration.Long,
    )
}
