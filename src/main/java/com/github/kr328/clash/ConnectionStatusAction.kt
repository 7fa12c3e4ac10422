/*
 * Shows a dialog with the caller-supplied elapsed text and how long ago the last successful
 * connection was, read from preferences as epoch milliseconds.
 */
package com.github.kr328.clash

import android.text.format.DateUtils
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.design.PreferenceManager
import com.twinsoft.nodenow.external.R

class ConnectionStatusAction(
    private val activity: ProfileActivity,
    private val elapsedText: String
) : () -> Unit {
    override fun invoke() {
        val preferences = PreferenceManager.prefs
        val lastSuccessfulConnectionAt = preferences.getLong("lastSuccessfulConnectionAt", 0L)
        val connectionStatus = activity.getString(R.string.connection_status_last_success)
        val connectionElapsed = activity.getString(R.string.connection_status_elapsed)

        // Zero, the default for a missing key, means no success is recorded; otherwise a value
        // 300000 ms before now renders as "5 minutes ago", at minute resolution.
        val elapsedTime = if (lastSuccessfulConnectionAt > 0L) {
            DateUtils.getRelativeTimeSpanString(
                lastSuccessfulConnectionAt,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS
            ).toString()
        } else {
            activity.getString(R.string.connection_status_never)
        }

        // The title reuses the elapsed label, and OK has no listener, so it only dismisses.
        AlertDialog.Builder(activity)
            .setTitle(R.string.connection_status_elapsed)
            .setMessage(
                "$connectionElapsed: $elapsedText\n" +
                        "$connectionStatus: $elapsedTime"
            )
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }
}
