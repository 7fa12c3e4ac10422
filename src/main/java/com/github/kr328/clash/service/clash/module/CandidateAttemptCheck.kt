package com.github.kr328.clash.service.clash.module

import com.github.kr328.clash.service.AttemptResult
import com.github.kr328.clash.service.ProbeTarget

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

private class CandidateAttemptCheck(
    private val attempt: CoroutineContext,
    private val module: ConfigurationModule,
    private val target: Ref.ObjectRef<ProbeTarget?>,
    private val result: Ref.ObjectRef<AttemptResult>,
) : Function0<AttemptResult> {
    override fun invoke(): AttemptResult {
        // The check only counts while the attempt's job is active (or has no job) and recovery has
        // not closed.
        if (
            attempt[Job]?.isActive != false &&
            !module.connectionRecovery.closed
        ) {
            val element = target.element
            // A stale target that no longer matches the current probe selector yields Neutral
            // instead of its recorded result.
            if (element != null && element.matches(module.selectors.probeTarget(false))) {
                return result.element
            }
        }

        return AttemptResult.Neutral
    }
}
