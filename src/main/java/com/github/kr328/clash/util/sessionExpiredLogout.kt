/*
 * Clears the signed-in state after a 401 by notifying the suggestion tracker, clearing
 * preferences, showing the session-expired toast, and opening LoginActivity in a fresh task. It
 * finishes the caller if that is an Activity, and it must run on the main thread.
 */
package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.github.kr328.clash.design.PreferenceManager
import com.twinsoft.nodenow.external.R

internal fun sessionExpiredLogout(context: Context) {
        com.github.kr328.clash.ManualServerSuggestionTracker.shared.onLogoutOrAccountCleared()
        PreferenceManager.clearData()
        Toast.makeText(context, context.getString(R.string.toast_session_expired), Toast.LENGTH_LONG).show()
        context.startActivity(Intent().setClassName(context, "com.github.kr328.clash.LoginActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        if (context is android.app.Activity) context.finish()
    }
