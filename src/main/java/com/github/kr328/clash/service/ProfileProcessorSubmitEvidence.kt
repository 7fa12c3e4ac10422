package com.github.kr328.clash.service

import com.github.kr328.clash.service.model.ProfileCandidate
import kotlinx.coroutines.sync.withLock

internal suspend fun submitEvidence(
    context: RemoteService,
    candidate: ProfileCandidate,
    authenticated: Boolean,
    firstData: Boolean,
    samePath: Boolean,
): Boolean {
    return ProfileProcessor.profileLock.withLock {
        // When fastRefresh is off, submit is never called and the result is false; otherwise it is
        // true only for a Promoted trial.
        ProfileProcessor.fastRefresh && ManagedProfiles.submit(
            context,
            candidate,
            authenticated,
            firstData,
            samePath,
        ) == ManagedTrialResult.Promoted
    }
}
