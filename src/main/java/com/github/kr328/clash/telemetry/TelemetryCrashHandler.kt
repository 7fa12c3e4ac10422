/*
 * Turns an uncaught throwable into a crash event for TelemetryManager's queue. Under the shared
 * lock, and only while reports are enabled, it marks the manager crashed so no new flush starts
 * and cancels any running flush. It then saves the queue with commit, which writes synchronously,
 * and only if the queue accepted the event.
 */
package com.github.kr328.clash.telemetry

import android.os.Build

class TelemetryCrashHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        TelemetryManager.run {
            synchronized(lock) {
                if (queue.reportsEnabled) {
                    crashed = true
                    flushJob?.cancel()
                    flushJob = null
                    if (queue.add(
                            crashEvent(
                                error,
                                flavor,
                                now(),
                                "Android API ${Build.VERSION.SDK_INT}"
                            ), 0
                        )
                    ) {
                        preferences.edit().putString("queue", queue.encode()).commit()
                    }
                }
            }
        }
    }
}
