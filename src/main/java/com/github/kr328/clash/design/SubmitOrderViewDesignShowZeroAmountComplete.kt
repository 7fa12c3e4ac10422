/*
 * Shows the zero-payment hint as a long toast using the design's context.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R

suspend fun SubmitOrderViewDesign.showZeroAmountComplete() {
    showToast(context.getString(R.string.zero_payment_hint), ToastDuration.Long)
}
