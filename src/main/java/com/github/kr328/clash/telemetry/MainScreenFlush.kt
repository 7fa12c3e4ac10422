/*
 * Waits three seconds, then requests a telemetry flush while holding TelemetryManager's lock.
 */
package com.github.kr328.clash.telemetry

import kotlinx.coroutines.delay

suspend fun flushAfterMainScreen() {
    delay(3000)
    synchronized(TelemetryManager.lock) { TelemetryManager.requestFlush() }
}
