package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R

/** Toasts a generic order-request failure when no server error message is available. */
internal suspend fun SubmitOrderViewDesign.fetchTradeInfoFailedSimple() {
    // Used when there is no server message to show.
    showToast(
        context.getString(R.string.toast_order_request_failed_simple),
        ToastDuration.Long
    )
}
