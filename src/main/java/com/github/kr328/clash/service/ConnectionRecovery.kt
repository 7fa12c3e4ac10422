/*
 * Tracks pending connection attempts and settles them by probing the currently selected target,
 * broadcasting one result per user-start attempt. User starts are keyed by their start id, and at
 * most one recovery attempt is held under a shared sentinel key. start() records an attempt and
 * signals the conflated change channel, which wakes awaitChange(); Loaded.cycle() then measures
 * through check() and reports through finish(). check() returns a first non-Failed classification
 * at once, but reports Failed only after a second Failed classification taken 3 s later and a
 * confirmation from the gate. Every read and write of pending and unavailable happens while
 * holding the selectors monitor; that monitor is reentrant, so the nested synchronized blocks here
 * are allowed.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.github.kr328.clash.service.util.sendBroadcastSelf
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

internal class ConnectionRecovery(
    private val context: Service,
) {
    /**
     * epoch is the manual epoch current when the attempt was recorded; an entry from an older
     * epoch is dropped by waiting() without any broadcast. recovery is false for attempts started
     * by the user.
     */
    data class Pending(val epoch: Long, val recovery: Boolean)
    internal val selectors = ServiceSelectors.current
    internal val gate = GroupMeasurementGate.shared
    private val wall: () -> Long = { System.currentTimeMillis() }
    internal val elapsed: () -> Long = { SystemClock.elapsedRealtime() }
    private val pause: suspend (Long) -> Unit = { delay(it) }
    /**
     * All recovery attempts share this one key, so a new recovery attempt overwrites any earlier
     * one instead of queuing beside it.
     */
    private val recoveryId = Int.MIN_VALUE
    /**
     * Insertion order is kept, so waiting() lists attempt ids oldest first.
     */
    private val pending = linkedMapOf<Int, Pending>()
    /**
     * Conflated, so several trySend calls made before awaitChange() receives collapse into a
     * single wake-up.
     */
    internal val changed = Channel<Unit>(Channel.CONFLATED)
    private val backoff = RefreshBackoff(context)

    @Volatile
    internal var closed = false
        private set
    /**
     * Set by unavailable() and cleared by profileAvailable() unless closed. While it is set and
     * the instance is not closed, finish() leaves recovery entries in place.
     */
    private var unavailable = false

    /**
     * unavailable() runs after closed is set, so it finishes every pending id, including the
     * recovery entry, with Neutral instead of only the manual ones.
     */
    fun close() = synchronized(selectors) {
        selectors.clearPurpose(false)
        selectors.clearAltPath(false)
        closed = true
        unavailable()
    }

    /**
     * Besides listing the ids, this mutates pending, so callers that only want to read still prune
     * stale entries.
     */
    fun waiting(): List<Int> {
        synchronized(selectors) {
            // Drops attempts that belong to an earlier manual epoch.
            pending.entries.removeAll { it.value.epoch != ServiceRecoveryFlags.manualEpoch }
            return pending.keys.toList()
        }
    }

    /**
     * This binds nothing while unavailable is set, so profileAvailable() has to run first for the
     * switches to be rebound after the profile returns.
     */
    fun watchManualSwitches() = synchronized(selectors) {
        if (!closed && !unavailable) selectors.bindSwitches(changed)
    }

    fun unavailable() {
        synchronized(selectors) {
            selectors.unbindSwitches(changed)
            unavailable = true
            // Only user-start attempts are finished here while the instance is open; a held
            // recovery entry survives because finish() skips it while unavailable is set.
            val manual = pending.filterValues { !it.recovery }.keys.toList()
            val showLatest = !closed && manual.isNotEmpty() &&
                ServiceRecoveryFlags.current.manualSuggest &&
                ServiceRecoveryFlags.current.altPath
            finish(if (closed) pending.keys.toList() else manual, AttemptResult.Neutral, "finished", false)
            // This is queued after finish(), so the fresh recovery entry is not finished along
            // with the manual attempts it replaces.
            if (showLatest) pending[recoveryId] = Pending(ServiceRecoveryFlags.manualEpoch, true)
        }
    }

    fun start(intent: Intent?, startId: Int, recovery: Boolean) {
        // A missing intent counts as not a user start.
        val startMode = intent?.getBooleanExtra("userConnectionStart", false) == true
        if (!startMode && !recovery) return
        synchronized(selectors) {
            if (startMode) {
                selectors.clearPurpose(true)
                selectors.clearAltPath(true)
            }
            // Precedence reads as !manualSuggest || (recovery && !startMode && !altPath): a plain
            // recovery request is dropped when altPath is off, but a user start is not.
            if (!ServiceRecoveryFlags.current.manualSuggest || recovery && !startMode && !ServiceRecoveryFlags.current.altPath) return
            // A user start wins: start(intent with userConnectionStart=true, 7, true) stores key 7
            // with recovery=false, not the sentinel key.
            val recovery = recovery && !startMode
            pending[if (recovery) recoveryId else startId] = Pending(ServiceRecoveryFlags.manualEpoch, recovery)
            // If the profile is already unavailable or the instance is closed, the new attempt is
            // settled immediately instead of waking the probe loop.
            if (closed || unavailable) unavailable() else changed.trySend(Unit)
        }
    }

    /**
     * Only user-start attempts are settled here. On Success with a known target, the manual switch
     * for that target's scope is cleared before the broadcasts are sent.
     */
    internal fun finishCandidateStart(result: AttemptResult, current: ProbeTarget?) = synchronized(selectors) {
        val candidates = waiting().filter { pending[it]?.recovery == false }
        if (candidates.isNotEmpty() && result == AttemptResult.Success && current != null) {
            selectors.clearManualSwitch(current.scope)
        }
        finish(candidates, result, "finished", false)
    }

    /** Suspends until a start or a manual switch signals a change. */
    suspend fun awaitChange() {
        changed.receive()
    }

    /** Watches the loaded profile's connection until cancelled. */
    suspend fun watchEvidence(uuid: UUID) = coroutineScope {
        monitorConnections(this@ConnectionRecovery, uuid)
    }

    fun profileAvailable() = synchronized(selectors) {
        if (!closed) unavailable = false
    }

    /** A measured candidate counts only while recovery is open and the same target is still selected. */
    fun shouldRetainProfileCandidate(result: AttemptResult, target: ProbeTarget?): Boolean =
        !closed && result != AttemptResult.Neutral && target != null && target.matches(selectors.probeTarget(false))

    /**
     * Ids that are missing, or that are recovery entries held while unavailable, are skipped
     * without being removed. The alt flag only appears in the log line.
     */
    fun finish(candidates: List<Int>, result: AttemptResult, reason: String, alt: Boolean) = synchronized(selectors) {
        candidates.forEach { item ->
            val entry = pending[item]
            if (entry == null || (unavailable && !closed && entry.recovery)) return@forEach
            pending.remove(item)
            // The broadcast goes out only for user-start entries from the current manual epoch
            // while manualSuggest is on; recovery entries and stale entries are removed silently.
            if (!entry.recovery && ServiceRecoveryFlags.current.manualSuggest &&
                entry.epoch == ServiceRecoveryFlags.manualEpoch
            ) {
                Log.i(
                    "NodeAppConnect",
                    "attempt probe | result=${if (result == AttemptResult.Failed) "failed" else result.wire} | reason=$reason | alt=$alt",
                )
                context.sendBroadcastSelf(
                    Intent("${context.packageName}.CONNECTION_ATTEMPT_RESULT")
                        .putExtra("attempt", item)
                        .putExtra("result", result.wire),
                )
            }
        }
    }

    /**
     * The check runs with alt off and an active test that always passes, so it never triggers the
     * failure callback, and a 120 s timeout yields Neutral.
     */
    internal suspend fun measureActive(current: ProbeTarget?): AttemptResult = if (closed || current == null) {
        AttemptResult.Neutral
    } else {
        withTimeoutOrNull(120_000) { check(current, false, { true }) { _, _ -> } } ?: AttemptResult.Neutral
    }

    internal suspend fun refreshManaged(uuid: UUID, target: ProbeTarget) {
        try {
            // The returns inside the lock leave refreshManaged itself, because withLock is inline.
            // The refresh goes ahead only when backoff is enabled, the same target is still
            // selected, the record uses managed timing, its generation is not already current, and
            // the backoff reserves a slot.
            val generation = ProfileProcessor.profileLock.withLock {
                if (closed || !ServiceRecoveryFlags.current.connBackoff) return
                if (!target.matches(selectors.probeTarget(false))) return
                val record = ProfileRefreshSchedule.record(context, uuid)
                    ?.takeIf { it.managedTiming } ?: return
                if (ProfileRefreshSchedule.isCurrent(context, uuid, record.generation) ||
                    !backoff.reserve(uuid, wall())
                ) return
                record.generation
            }
            // The refresh runs after the lock is released and is pinned to the generation read
            // under it.
            ProfileProcessor.refresh(context, uuid, generation = generation)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Refresh failures are ignored here.
        }
    }

    suspend fun check(
        current: ProbeTarget,
        alt: Boolean,
        active: () -> Boolean,
        onFailure: (ProbeTarget, Long) -> Unit,
    ): AttemptResult {
        val started = wall()
        // Without a ticket from the gate there is no probe at all, so the result is Neutral.
        val ticket = gate.probe(current.group, alt) ?: run {
            Log.i("NodeAppConnect", "attempt probe diag | no ticket")
            return AttemptResult.Neutral
        }
        val first = selectors.probeTarget(false)
        current.classify(first, started, wall()).also { result ->
            val sample = first?.sample
            Log.i(
                "NodeAppConnect",
                "attempt probe diag | first=$result | target=${first != null} | same=${current.matches(first)} | scope=${current.scope}/${first?.scope}/${sample?.scope} | src=${sample?.source} | delay=${sample?.delay} | age=${sample?.let { wall() - it.completedAtMs }} | start_age=${wall() - started} | prev=${current.sample?.let { wall() - it.completedAtMs }}",
            )
            // Any first result other than Failed is final; only Failed goes on to confirmation.
            if (result != AttemptResult.Failed) return result
        }
        // The target is re-read after the pause; a different target, closure, or active()
        // returning false turns the pending failure into Neutral.
        pause(3_000)
        val later = selectors.probeTarget(false)
        if (closed || later == null || !current.matches(later) || !active()) {
            Log.i("NodeAppConnect", "attempt probe diag | confirm=Neutral | reason=path")
            return AttemptResult.Neutral
        }
        val confirmStarted = wall()
        if (!gate.confirm(current.group, ticket)) {
            Log.i("NodeAppConnect", "attempt probe diag | confirm=Neutral | reason=ticket")
            return AttemptResult.Neutral
        }
        // The final read, classification and onFailure call happen under the lock so that the
        // selection cannot change between them.
        return synchronized(selectors) {
            val confirm = selectors.probeTarget(false)
            later.classify(confirm, confirmStarted, wall()).also { result ->
                Log.i(
                    "NodeAppConnect",
                    "attempt probe diag | confirm=$result | scope=${later.scope}/${confirm?.scope}/${confirm?.sample?.scope}",
                )
                if (closed || confirm == null || !active()) return@synchronized AttemptResult.Neutral
                // onFailure receives the target seen at confirmation and the time confirmation
                // began, and only when the caller asked for alt handling.
                if (alt && result == AttemptResult.Failed) onFailure(confirm, confirmStarted)
            }
        }
    }

    /**
     * Keeps, per profile uuid, the failure count and the scope it was counted on across successive
     * cycle() calls.
     */
    inner class Loaded(private val uuid: UUID) {
        private var failures = 0
        private var scope = 0L

        /**
         * Returns a target only when the dashboard path reaches three failures on the same scope;
         * every other outcome returns null after reporting.
         */
        suspend fun cycle(dashboard: Boolean, candidates: List<Int>): ProbeTarget? {
            val switched = selectors.pendingSwitch(uuid, changed)
            val recoveryOnly = candidates.isNotEmpty() && synchronized(selectors) {
                candidates.all { pending[it]?.recovery == true }
            }
            // A cycle driven only by a pending manual switch, with no attempts waiting, counts as
            // scheduled.
            val scheduled = candidates.isEmpty() && switched != null
            val requested = candidates.isNotEmpty() || scheduled
            // With nothing requested and dashboard backoff off, no probe runs and the failure
            // count resets.
            if (closed || !((dashboard && ServiceRecoveryFlags.current.connBackoff) || scheduled || candidates.isNotEmpty())) {
                failures = 0
                return null
            }
            var switchSeen = false

            // Once the pending switch was seen during the probe, every waiting attempt gets the result.
            fun report(
                ids: List<Int>,
                bySwitch: Boolean,
                result: AttemptResult,
                same: Boolean,
                reason: String,
                alt: Boolean,
            ): Boolean {
                var reported = ids
                // The widening happens only if the switch read at the start of the cycle is still
                // the pending one, so a newer switch is not answered with this result.
                if (switchSeen && same && switched == selectors.pendingSwitch(uuid, changed)) reported = waiting()
                // A switch-driven cycle with nobody left to notify reports nothing and returns
                // false, which makes cycle() return null without updating the failure count.
                if (bySwitch && reported.isEmpty()) {
                    Log.i("NodeAppConnect", "attempt probe diag | switch=$result | alt=$alt")
                    return false
                }
                // finish() is given whether an alt name is currently set, not the alt argument,
                // which is only logged here.
                val altActive = synchronized(selectors) { selectors.altName != null }
                finish(reported, result, reason, altActive)
                return true
            }

            // Settles the attempts as Neutral after an exception. The count resets only for cycles
            // that were neither switch-driven nor recovery-only.
            fun reportError() = synchronized(selectors) {
                if (report(candidates, scheduled, AttemptResult.Neutral, true, "finished", false) &&
                    !scheduled && !recoveryOnly
                ) {
                    failures = 0
                }
            }

            // Whether the probed target is still what the attempts or the pending switch are waiting for.
            fun wanted(probe: ProbeTarget, ids: List<Int>, bySwitch: Boolean): Boolean {
                // With no attempt ids, a switch-driven probe stays wanted only while the pending
                // switch still names the probed scope.
                if (ids.isEmpty()) return !bySwitch || selectors.pendingSwitch(uuid, changed) == probe.scope
                // This goes through waiting(), so attempts from an older epoch no longer keep the
                // probe wanted.
                return synchronized(selectors) { !unavailable && waiting().any { it in ids } }
            }

            try {
                // true is passed for switch-driven or recovery-only cycles and false for ordinary
                // ones.
                val current = selectors.probeTarget(scheduled || recoveryOnly)
                var failedTarget: ProbeTarget? = null
                var failedAt = 0L
                var reason = if (current == null) "no_target" else "measured"
                // With no target the block returns Neutral rather than null, so the reason stays
                // no_target; only the 120 s timeout yields null.
                val measured = withTimeoutOrNull(120_000) {
                    val probe = current ?: return@withTimeoutOrNull AttemptResult.Neutral
                    check(probe, requested, {
                        // switchSeen is recorded from inside check() each time it tests whether
                        // the probe is still active.
                        if (switched != null && selectors.pendingSwitch(uuid, changed) == switched) switchSeen = true
                        wanted(probe, candidates, scheduled)
                    }) { failed, at ->
                        failedTarget = failed
                        failedAt = at
                    }
                }
                var result = measured ?: run {
                    reason = "timeout"
                    AttemptResult.Neutral
                }
                return synchronized(selectors) {
                    val now = selectors.probeTarget(false)
                    val same = current?.matches(now) == true
                    var next = if (same) now else current
                    // A result measured on a target that is no longer selected, or for a switch no
                    // longer wanted, is downgraded to Neutral.
                    if (closed || !same || (scheduled && (now == null || !wanted(now, candidates, scheduled)))) {
                        result = AttemptResult.Neutral
                    }
                    var alt = false
                    if (result == AttemptResult.Failed && requested && now != null) {
                        // Failed is kept only if the confirmed failure was on this exact target
                        // and it is still wanted. In that case an alt path is tried, and if one is
                        // applied while a target exists, the attempt reports Success.
                        if (failedTarget == now && wanted(now, candidates, scheduled)) {
                            alt = try {
                                selectors.applyAltPath(now, failedAt, wall())
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                Log.i("NodeAppConnect", "attempt probe diag | alt=false | reason=exception")
                                false
                            }
                            if (alt) {
                                next = selectors.probeTarget(false)
                                result = if (next != null) AttemptResult.Success else AttemptResult.Neutral
                            }
                        } else {
                            result = AttemptResult.Neutral
                        }
                    }
                    // next is the previous target when the selection changed, so a non-null next
                    // here means a target had been probed.
                    if (!same && result == AttemptResult.Neutral && next != null && reason != "timeout") {
                        reason = "path_changed"
                    }
                    if (!report(candidates, scheduled, result, same, reason, alt)) return@synchronized null
                    if (result == AttemptResult.Success) backoff.recovered(uuid)
                    // Worked example with backoff on and the dashboard unscheduled: three Failed
                    // cycles on scope S give a count of 1, 2, then 3. A Neutral result resets the
                    // count to 0, and a change of scope restarts counting.
                    if (!recoveryOnly) {
                        // Consecutive failures on the same scope, capped at 3.
                        var count = failures
                        val sameScope = next != null && scope == next.scope
                        if (ServiceRecoveryFlags.current.connBackoff && result != AttemptResult.Success) {
                            if (!sameScope) count = 0
                            // Scheduled or non-dashboard cycles keep the count they had on the
                            // same scope without adding to it.
                            if (dashboard && !scheduled) {
                                count = if (result == AttemptResult.Failed) (count + 1).coerceAtMost(3) else 0
                            }
                        } else {
                            count = 0
                        }
                        failures = count
                        scope = next?.scope ?: 0L
                    }
                    if (!dashboard || scheduled || recoveryOnly || next == null) return@synchronized null
                    val restorePurpose = synchronized(selectors) { selectors.purposeName != null }
                    // The recovery action runs exactly at the second failure: restore the purpose
                    // if one is set, otherwise recover auto on the current target.
                    val selection = if (failures != 2) {
                        RecoverySelection.None
                    } else if (restorePurpose) {
                        RecoverySelection.RestorePurpose
                    } else {
                        RecoverySelection.RecoverAuto
                    }
                    when (selection) {
                        RecoverySelection.RestorePurpose -> selectors.clearPurpose(true)
                        RecoverySelection.RecoverAuto -> selectors.recoverAuto(next)
                        else -> {}
                    }
                    // The scope is re-read after the recovery action, so the third failure is
                    // counted against whatever target is now selected.
                    if (failures == 2) scope = selectors.probeTarget(false)?.scope ?: 0L
                    // The count is capped at 3, so further failures on that scope keep returning
                    // the target.
                    if (failures == 3) next else null
                }
            } catch (e: CancellationException) {
                // ensureActive rethrows when this coroutine itself is cancelled; any other
                // CancellationException is reported as a Neutral error instead.
                coroutineContext.ensureActive()
                reportError()
                return null
            } catch (e: Exception) {
                reportError()
                return null
            } finally {
                // The manual switch read at the start of the cycle is cleared on every exit path,
                // including errors and early reporting.
                if (switched != null) selectors.clearManualSwitch(switched)
            }
        }
    }
}
