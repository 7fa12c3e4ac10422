package com.github.kr328.clash.design

import com.github.kr328.clash.utity.LoadingDialog

/** Clears the global [LoadingDialog] and dismisses it, if one is set. */
internal fun fetchTradeInfoDismissDialog() {
    val dialog = LoadingDialog.dialog
    // Nulling the global before dismissing makes a repeated call a no-op.
    LoadingDialog.dialog = null
    if (dialog != null) {
        try {
            // Dismissing a dialog whose window is gone can throw; that exception is ignored.
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
        }
    }
}
