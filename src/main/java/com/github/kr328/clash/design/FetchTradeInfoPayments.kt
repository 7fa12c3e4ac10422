/*
 * Rebuilds the payment list in the design's container, one inflated row per method. Each row shows
 * the method's name and its fee, or the maintenance message if the method is blocked. Each row
 * also gets a click listener that holds its blocked flag and index. After the rows are built, the
 * first unblocked method is selected. If every method is blocked, only the checkout button state
 * is refreshed.
 */
package com.github.kr328.clash.design

import android.view.LayoutInflater
import com.github.kr328.clash.design.databinding.ActivityPaymentItemBinding
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.PaymentData
import com.twinsoft.nodenow.external.R

/** Inflates and wires one row per available payment method; pre-selects the first allowed one. */
internal fun SubmitOrderViewDesign.fetchTradeInfoPayments(methods: List<PaymentData>) {
    // Clearing first stops rows from piling up when this runs again.
    binding.container.removeAllViews()
    for ((index, data) in methods.withIndex()) {
        // The root is passed as the parent only for layout params; false leaves the row detached
        // until the addView call below.
        val itemBinding = ActivityPaymentItemBinding.inflate(
            LayoutInflater.from(context),
            context.root,
            false
        )
        itemBinding.typeTextView.text = data.name
        val blocked = paymentBlocked(data.id)
        // A null fee is shown as 0.00 in the label.
        val fee = data.handling_fee_percent ?: "0.00"
        val feeLabel = context.getString(R.string.label_service_fee_percent, fee)
        itemBinding.amountTextView.text = feeLabel
        itemBinding.planitemFrameLayout.setOnClickListener(
            FetchTradeInfoPaymentClickListener(blocked, this, data, index)
        )
        // Blocked rows keep their listener, so a tap shows the maintenance toast, but the fee text
        // is replaced.
        if (blocked) {
            itemBinding.amountTextView.text = maintenanceMessage()
        }
        binding.container.addView(itemBinding.root)
    }
    // Auto-pick the first payment that is not blocked.
    val firstIndex = methods.indexOfFirst { !paymentBlocked(it.id) }
    // For example, methods [blocked, open, open] give firstIndex 1; if all are blocked, the result
    // is -1.
    if (firstIndex >= 0) {
        currentChoose = methods[firstIndex]
        applyPaymentSelection(firstIndex)
    } else {
        updateCheckoutButtonState()
    }
}
