/*
 * Handles an expired session by calling the tracker's logout hook and PreferenceManager.clearData,
 * showing a long toast, and then moving to the login screen. All clearing finishes before
 * navigation starts.
 */
package com.github.kr328.clash

import android.content.Intent
import android.widget.Toast
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.util.intent

class SessionExpiredHandler(
    private val activity: ProfileActivity,
) {
    fun run() {
        ManualServerSuggestionTracker.shared.onLogoutOrAccountCleared()
        PreferenceManager.clearData()
        Toast.makeText(
            activity,
            activity.getString(com.twinsoft.nodenow.external.R.string.toast_session_expired),
            Toast.LENGTH_LONG,
        ).show()
        // NEW_TASK combined with CLEAR_TASK removes the existing task's activities, so the back
        // button cannot return here.
        activity.startActivity(LoginActivity::class.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
