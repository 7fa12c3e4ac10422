package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.ProfileProcessor.Run

/**
 * Delegates to ProfileProcessor.checkCurrent with this context and run.
 */
private suspend fun Context.refreshCheckCurrent(run: Run) {
    ProfileProcessor.checkCurrent(this, run)
}
