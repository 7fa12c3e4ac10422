package com.github.kr328.clash.utity

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.twinsoft.nodenow.external.R

object LoadingDialog {
    /**
     * One process-wide slot, so it holds at most one dialog at a time.
     */
    var dialog: AlertDialog? = null

    /** Shows [message] in the shared loading dialog; an already shown one is reused. */
    fun show(context: Context, message: String) {
        if (dialog != null) return
        val view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
        view.findViewById<TextView>(R.id.loadingMessage).text = message
        dialog = AlertDialog.Builder(context).setView(view).setCancelable(false).create().also { it.show() }
    }

    fun hide() = dismiss()

    fun dismiss() {
        val shown = dialog
        dialog = null
        try {
            shown?.dismiss()
        } catch (_: IllegalArgumentException) {
            // no longer attached to a window
        }
    }
}
