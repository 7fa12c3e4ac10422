/*
 * Shows the zero-amount result: it fills the design with the final data, takes down the shared
 * loading dialog, and then launches the completion step on the main dispatcher.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.network.QueryOrderData
import com.github.kr328.clash.utity.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Handles the zero-amount shortcut: dismiss spinner, then signal completion on main. */
internal fun SubmitOrderViewDesign.fetchTradeInfoShowComplete(finalOrderData: QueryOrderData) {
    fillData(finalOrderData)
    val dialog = LoadingDialog.dialog
    // The shared reference is cleared before dismiss, so a later caller sees null and skips
    // dismissing.
    LoadingDialog.dialog = null
    if (dialog != null) {
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
        }
    }
    // The launch is dispatched, so the completion step may run after this function returns.
    CoroutineScope(Dispatchers.Main).launch {
        showZeroAmountComplete()
    }
}
