/*
 * Sets the global application and PreferenceManager first. Next it loads the telemetry queue from
 * its own private preferences and installs a handler that combines the existing default handler
 * with a telemetry crash handler. Last it attaches the lifecycle observer, registers for service
 * broadcasts and starts the remote connection.
 */
package com.github.kr328.clash

import android.app.Application
import android.content.Context
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.telemetry.ChainedUncaughtExceptionHandler
import com.github.kr328.clash.telemetry.TelemetryCrashHandler
import com.github.kr328.clash.telemetry.TelemetryManager
import com.github.kr328.clash.telemetry.TelemetryQueue
import com.github.kr328.clash.util.ApplicationObserver

/** Sets up what the app-wide code reads before the first screen opens. */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        Global.application_ = this
        PreferenceManager.init(this)

        TelemetryManager.preferences = getSharedPreferences("client_telemetry", Context.MODE_PRIVATE)
        // A missing queue starts as an empty JSON array. Reports default to on and diagnostics to
        // off.
        TelemetryManager.queue = TelemetryManager.preferences.let {
            TelemetryQueue(it.getString("queue", "[]") ?: "[]", it.getBoolean("reports", true), it.getBoolean("diagnostics", false))
        }
        Thread.setDefaultUncaughtExceptionHandler(
            ChainedUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(), TelemetryCrashHandler())
        )

        ApplicationObserver.attach(this)
        Remote.broadcasts.register()
        Remote.launch()
    }
}
