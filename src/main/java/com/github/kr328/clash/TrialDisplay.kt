package com.github.kr328.clash

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.github.kr328.clash.network.ApiFallbackManager
import com.twinsoft.nodenow.external.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the trial length from the guest config (`try_out_hour`) in the subtitle and,
 * if given, on the trial button. Nothing is changed when no positive value is available.
 */
fun AppCompatActivity.loadTrialText(
    subtitle: TextView,
    button: TextView? = null
) {
    // Captured before the coroutine starts so the subtitle view is set on the main thread once the
    // IO work returns.
    val setSubtitle: (String) -> Unit = { subtitle.text = it }
    lifecycleScope.launch {
        val hours = withContext(Dispatchers.IO) {
            // A null response, body or data falls through to null, which ends the coroutine
            // without touching either view.
            val response = ApiFallbackManager.executeWithFallback { it.getGuestConfig() }
            // Zero or negative hours count as missing.
            response?.body()?.data?.try_out_hour?.takeIf { it > 0 }
        } ?: return@launch
        setSubtitle(getString(R.string.trial_subtitle_hours, hours))
        button?.text = getString(R.string.start_free_trial_hours, hours)
    }
}
