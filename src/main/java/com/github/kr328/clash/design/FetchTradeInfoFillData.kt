package com.github.kr328.clash.design

import com.github.kr328.clash.network.QueryOrderData

/** Populates design fields from checkout data and clears any stale selection/button state. */
internal fun SubmitOrderViewDesign.fetchTradeInfoFillData(orderData: QueryOrderData) {
    fillData(orderData)
    // Old payment rows are dropped and the selection reset together, so no row can stay bound to a
    // cleared choice.
    binding.container.removeAllViews()
    currentChoose = null
    updateCheckoutButtonState()
}
