/*
 * Per-day report counters; a day of -1 with zero counts means nothing is recorded yet.
 */
package com.github.kr328.clash.telemetry

internal data class ConnectionDiagBudget(
    val diagDay: Long = -1,
    val diagCount: Int = 0,
    val timingDay: Long = -1,
    val timingCount: Int = 0,
)
