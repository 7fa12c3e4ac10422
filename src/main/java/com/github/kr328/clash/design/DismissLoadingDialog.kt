package com.github.kr328.clash.design

import com.github.kr328.clash.utity.LoadingDialog

suspend fun dismissLoadingDialog() {
    // Clears the shared reference before dismissing, so a second call finds null.
    LoadingDialog.dialog.also {
        LoadingDialog.dialog = null
    }.let {
        // The dialog may already be detached from its window
        try {
            it?.dismiss()
        } catch (e: IllegalArgumentException) {
        }
    }
}
