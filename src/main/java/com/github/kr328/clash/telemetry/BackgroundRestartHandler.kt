/*
 * Records a synthetic "background restarted" crash through TelemetryManager.writeBackgroundCrash,
 * but only when the background preferences hold no stored crash, so an existing one is kept.
 */
package com.github.kr328.clash.telemetry

import android.content.Context

class BackgroundRestartHandler(private val app: Context) : () -> Unit {
    override fun invoke() {
        TelemetryManager.run {
            val preferences =
                app.getSharedPreferences("client_telemetry_bg", Context.MODE_PRIVATE)
            if (!preferences.contains("crash")) {
                writeBackgroundCrash(
                    app,
                    RuntimeException("background restarted"),
                )
            }
        }
    }
}
