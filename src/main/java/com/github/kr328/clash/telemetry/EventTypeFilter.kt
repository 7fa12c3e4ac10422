/*
 * Matches entries whose type being "diag" agrees with the diagnostic flag.
 */
package com.github.kr328.clash.telemetry

class EventTypeFilter(private val diagnostic: Boolean) : (TelemetryQueue.Entry) -> Boolean {
    override fun invoke(entry: TelemetryQueue.Entry): Boolean = (entry.event.getString("type") == "diag") == diagnostic
}
