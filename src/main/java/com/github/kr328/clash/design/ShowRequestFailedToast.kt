/*
 * Shows a long toast using the same checkout request failed string resource as the checkout
 * request toast.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R

internal suspend fun Design<*>.showRequestFailedToast() {
    showToast(
        context.getString(R.string.toast_checkout_request_failed),
        ToastDuration.Long,
    )
}
