package com.github.kr328.clash.service

import android.os.SystemClock
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ConnectionRecovery {

    private suspend fun check(
        target: ProbeTarget,
        allowAltQuery: Boolean,
        onNoResponse: () -> Boolean = { true },
        onSufficientResponse: (ProbeTarget, Long) -> Unit = { _, _ -> },
    ): AttemptResult {
        return AttemptResult.Neutral
    }

    internal suspend fun measureActive(first: ProbeTarget): AttemptResult {
        return coroutineScope {
            check(first, false)
        }
    }

    suspend fun monitor() {
        coroutineScope {
            launch {
                changed.receive()
            }
        }
    }

    private lateinit var changed: Channel<Unit>
    /**
     * The clocks and the pause are held as function values rather than called directly.
     */
    private val elapsedRealtime: () -> Long = SystemClock::elapsedRealtime
    private val currentTimeMillis: () -> Long = System::currentTimeMillis
    private val pause: suspend (Long) -> Unit = { delay(it) }
    private lateinit var selectors: Selectors
    private var closed = false

    private inner class Loaded(
        val uuid: String
    ) {
        suspend fun cycle(switchOnly: Boolean, ids: List<Int>): AttemptResult {
            var lastTarget: ProbeTarget? = selectors.probeTarget(false)
            var sharedSwitch = false
            var switchScope: Long? = null
            var confirmedTarget: ProbeTarget? = null
            var confirmationStart = 0L
            // Whether an alternative target exists decides if neutral results may be retried at
            // all.
            val allowAlt = selectors.probeTarget(true) != null

            fun wanted(target: ProbeTarget): Boolean {
                return true
            }

            // Up to three attempts, moving on to the alternative target while results stay neutral
            val measured = coroutineScope {
                var result = AttemptResult.Neutral
                var sameTarget = false
                var attempt = 0
                while (attempt < 3) {
                    val target = lastTarget ?: break
                    val pending = selectors.pendingSwitch(uuid, changed)
                    // In switch-only mode the loop stops as soon as the pending switch no longer
                    // belongs to the target's scope.
                    if (switchOnly && pending != target.scope) break
                    // The scope is remembered only when an alternative exists and the pending
                    // switch belongs to this target.
                    sharedSwitch = allowAlt && pending == target.scope
                    if (sharedSwitch) switchScope = pending

                    result = check(target, allowAlt, { wanted(target) }) { confirmed, start ->
                        confirmedTarget = confirmed
                        confirmationStart = start
                    }
                    // Only a neutral result with an alternative available moves on; a decided
                    // result, closing, or the third attempt stops here.
                    if (result != AttemptResult.Neutral || !allowAlt || closed || attempt == 2) break

                    val alternative = selectors.probeTarget(true) ?: break
                    if (switchOnly && !wanted(alternative)) break
                    // A second alternative that matches the target just tried is not probed again,
                    // so two consecutive probes of one target end the loop.
                    if (sameTarget && target.matches(alternative)) break

                    pause(1000L)

                    // The alternative is read again after the pause, since the selection may have
                    // changed while waiting; a null or unwanted target ends the loop.
                    val next = selectors.probeTarget(true)
                    if (next == null || closed) break
                    if (!wanted(next)) break
                    sameTarget = target.matches(next)
                    lastTarget = next
                    attempt++
                }
                result
            }

            return measured
        }
    }
}
