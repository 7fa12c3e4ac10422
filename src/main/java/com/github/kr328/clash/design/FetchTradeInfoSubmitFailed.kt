/*
 * Formats the failure string with the submit response's message and shows it as a long toast.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.network.PublicResponse
import com.twinsoft.nodenow.external.R

/** Toasts the error returned by the checkout submit call. */
internal suspend fun SubmitOrderViewDesign.fetchTradeInfoSubmitFailed(submitResponse: PublicResponse) {
    showToast(
        context.getString(
            R.string.toast_order_request_failed,
            submitResponse.message
        ),
        ToastDuration.Long
    )
}
