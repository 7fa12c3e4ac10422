/*
 * Logs the user out behind a non-cancelable loading dialog, then moves to the login screen. The
 * dialog is held in the shared LoadingDialog.dialog, so a call made while one is already stored
 * reuses it instead of stacking another. A main-thread coroutine in GlobalScope, not tied to the
 * activity's lifecycle, resets the account, waits, dismisses the dialog, starts LoginActivity and
 * finishes this activity.
 */
package com.github.kr328.clash

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.github.kr328.clash.util.intent
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShowLogoutLoading(
    private val activity: ProfileActivity,
) : () -> Unit {
    override fun invoke() {
        val message = activity.getString(R.string.loading_logging_out)
        if (LoadingDialog.dialog == null) {
            val loadingView = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null)
            loadingView.findViewById<ProgressBar>(R.id.progressBar)
            loadingView.findViewById<TextView>(R.id.loadingMessage).text = message
            LoadingDialog.dialog =
                AlertDialog.Builder(activity)
                    .setView(loadingView)
                    .setCancelable(false)
                    .create()
                    .also { it.show() }
        }

        GlobalScope.launch(Dispatchers.Main) {
            resetAccount(activity)
            // Keeps the dialog up another 2000 ms after resetAccount returns.
            delay(2000)

            val dialog = LoadingDialog.dialog
            // Cleared before dismissing, so a later call builds a new dialog even if dismiss
            // throws.
            LoadingDialog.dialog = null
            try {
                dialog?.dismiss()
            } catch (_: IllegalArgumentException) {
                // dialog no longer attached to a window
            }

            // Login starts in a cleared task, so no screen of the ended session stays behind it.
            activity.startActivity(LoginActivity::class.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.finish()
        }
    }
}
