/*
 * Shows an error as a long toast whose Detail action opens a dialog with the full message. The
 * Exception overload falls back to "Unknown" when the exception has no message.
 */
package com.github.kr328.clash.design.util

import com.github.kr328.clash.design.Design
import com.github.kr328.clash.design.ui.ToastDuration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.twinsoft.nodenow.external.R

suspend fun Design<*>.showExceptionToast(message: String) {
    showToast(message, ToastDuration.Long) {
        // The dialog is built from the tapped view's context.
        it.setAction(R.string.detail) { view ->
            MaterialAlertDialogBuilder(view.context)
                .setTitle(R.string.error)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { _, _ ->
                }.show()
        }
    }
}

suspend fun Design<*>.showExceptionToast(exception: Exception) {
    showExceptionToast(exception.message ?: "Unknown")
}
