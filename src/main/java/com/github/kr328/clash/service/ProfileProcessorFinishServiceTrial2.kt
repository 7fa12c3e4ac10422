package com.github.kr328.clash.service

import android.app.Service
import com.github.kr328.clash.service.model.ProfileCandidate
import kotlinx.coroutines.sync.withLock

/**
 * Runs under profileLock; the trial is always ended exactly once, committed unless the result is
 * Failed.
 */
private suspend fun finishServiceTrial(
    context: Service,
    candidate: ProfileCandidate,
    measured: () -> AttemptResult,
): AttemptResult = ProfileProcessor.profileLock.withLock {
    var result = AttemptResult.Neutral

    try {
        var measuredResult = AttemptResult.Neutral
        if (
            ProfileProcessor.fastRefresh &&
            ManagedProfiles.activeUuid(context) == candidate.uuid
        ) {
            // The measurement runs only when fast refresh is on and the candidate is the active
            // profile; otherwise the result stays Neutral.
            measuredResult = measured()
        }
        if (measuredResult == AttemptResult.Success) {
            val submitted = ManagedProfiles.submit(context, candidate, true, requireActive = true, fast = true)
            // Only a promoted trial keeps the success; otherwise the result stays neutral
            if (submitted == ManagedTrialResult.Promoted) result = measuredResult
        } else {
            result = measuredResult
        }
    } catch (e: Exception) {
        // Exceptions are swallowed and the trial is still committed
        ManagedProfiles.endTrial(context, candidate, true)
        return@withLock result
    } catch (e: Throwable) {
        // Non-Exception throwables still end the trial before propagating, committing unless the
        // result was already Failed.
        ManagedProfiles.endTrial(context, candidate, result != AttemptResult.Failed)
        throw e
    }

    val committed = result != AttemptResult.Failed
    ManagedProfiles.endTrial(context, candidate, committed)

    result
}
