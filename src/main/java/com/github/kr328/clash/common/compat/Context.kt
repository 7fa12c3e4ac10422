package com.github.kr328.clash.common.compat

import android.content.Context
import android.content.Intent
import android.os.Build

/** Starts [intent] as a foreground service from API 26 on, as a plain service before. */
fun Context.startForegroundServiceCompat(intent: Intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The started service must call startForeground soon, or the system stops the app.
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}
