/*
 * Loops until cancelled, running a Loaded cycle whenever the periodic suggestion deadline passes,
 * recoveries wait or a selector switch is pending, and keeping at most one refreshManaged job
 * running; otherwise it waits in awaitChange up to the deadline.
 */
package com.github.kr328.clash.service

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val SUGGEST_INTERVAL_MS = 120_000L

internal suspend fun CoroutineScope.monitorConnections(
    recovery: ConnectionRecovery,
    uuid: UUID,
) {
    var nextSuggest = recovery.elapsed() + SUGGEST_INTERVAL_MS
    val loaded = recovery.Loaded(uuid)
    var recoveryJob: Job? = null

    while (true) {
        coroutineContext.ensureActive()
        val now = recovery.elapsed()
        // With elapsed at 1_000 on entry, the first periodic pass is due at 121_000.
        val dashboard = now >= nextSuggest
        val waiting = recovery.waiting()
        if (dashboard || waiting.isNotEmpty() || recovery.selectors.pendingSwitch(uuid, recovery.changed) != null) {
            if (dashboard) {
                nextSuggest = now + SUGGEST_INTERVAL_MS
            }
            val managed = loaded.cycle(dashboard, waiting)
            // Never suggest again sooner than one interval after the last started recovery.
            nextSuggest = maxOf(
                nextSuggest,
                (synchronized(recovery.gate) { recovery.gate.lastStartedMs }
                    ?: (-SUGGEST_INTERVAL_MS)) + SUGGEST_INTERVAL_MS,
            )
            // A managed result is dropped while a previous refresh is still active.
            if (managed != null && (recoveryJob == null || recoveryJob?.isActive != true)) {
                recoveryJob = launch { recovery.refreshManaged(uuid, managed) }
            }
        } else {
            // Timing out at the deadline keeps periodic passes going even without change signals.
            withTimeoutOrNull(nextSuggest - now) { recovery.awaitChange() }
        }
    }
}
