package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.ProfileSources
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IFetchObserver
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private suspend fun refreshProfile(
    automatic: Boolean,
    context: Context,
    callback: IFetchObserver,
    uuid: UUID,
    applyPending: Boolean,
    clearFailedMemory: Boolean,
    generation: Long?,
): Boolean {
    // Every check, the running-map lookup and the ticket claim happen under profileLock, so two
    // callers can never both become the exclusive runner for one uuid.
    val run = profileLock.withLock {
        val owner = managedProfiles.owner(context, uuid)
        if (!applyPending && owner != null && !owner.allowed) return false
        if (!applyPending && owner != null && fastRefresh && managedProfiles.isCustomDraft(uuid)) {
            return false
        }
        // Manual refreshes of unmanaged profiles only proceed for imported URL profiles with an
        // https source; anything else is restored and skipped.
        if (!applyPending && !automatic && owner == null) {
            val imported = Database.database.openImportedDao().queryByUUID(uuid)
            if (imported == null || imported.type != Profile.Type.Url || !imported.source.startsWith("https://", ignoreCase = true)) {
                restoreLocked(context, uuid)
                return false
            }
        }
        if (clearFailedMemory && owner != null) {
            managedProfiles.clearRejectedHash(context, uuid)
        }
        running[uuid]?.takeIf { !automatic && ProfileRefreshSchedule.isCurrent(context, uuid, it.ticket) }?.let {
            return@withLock it to null
        }
        // A refresh works on the draft when applying a pending profile, or for a managed profile
        // that is not imported yet or has a committed fast-refresh draft.
        val draft = applyPending || owner != null && (!Database.database.openImportedDao().exists(uuid) ||
            fastRefresh && managedProfiles.isCommittedDraft(uuid))
        val target = target(context, uuid, draft)
            ?.takeIf { !(automatic && draft && !it.useCandidateProcessor) }
            ?: return@withLock if (automatic) null else error("Profile unavailable")
        val pending = if (draft) Database.database.openPendingDao().queryByUUID(uuid) else null
        if (draft && pending == null) error("Pending profile unavailable")
        pending?.enforceFieldValid()
        val url = pending?.source ?: Database.database.openImportedDao().queryByUUID(uuid)?.source
            ?: return@withLock null
        if (applyPending && target.useCandidateProcessor) managedProfiles.markDraftCommit(uuid)
        // A null ticket means the schedule refused this claim, so no run is registered.
        val ticket = ProfileRefreshSchedule.claim(context, target, generation, automatic) ?: return@withLock null
        val next = Run(
            uuid = uuid,
            owner = owner,
            target = target,
            ticket = ticket,
            pending = draft,
            url = if (target.useCandidateProcessor && pending != null) ProfileSources.takeFetch(uuid, url) else url,
            closingTrials = if (target.useCandidateProcessor) emptyList() else managedProfiles.trialDrain(uuid),
        )
        running[uuid] = next
        next to next
    } ?: if (automatic) return false else error("Profile update unavailable")
    val (current, exclusive) = run
    // When another refresh for this uuid is still current, wait for its result instead of starting
    // a second one; if this call must apply a pending draft but the shared run was not a pending
    // run, refresh again once it ends.
    exclusive ?: return current.completion.await().let { completed ->
        if (!applyPending || current.pending) completed
        else refresh(context, uuid, callback, clearFailedMemory = clearFailedMemory)
    }
    return try {
        try {
            if (current.closingTrials.isNotEmpty()) {
                current.closingTrials.forEach { it.await() }
                profileLock.withLock { checkCurrent(context, current) }
            }
            if (current.target.useCandidateProcessor) {
                fetchCandidate(context, current, callback)
            } else {
                val closingManaged = current.owner != null && !current.target.managed
                if (current.pending) {
                    applyLegacy(context, uuid, callback, closingManaged, pendingLegacyBlock(context, current))
                } else {
                    updateLegacy(context, uuid, callback, legacyBlock(context, current))
                }
                profileLock.withLock { finishLocked(context, current, closingManaged) }
            }
            (!current.target.useCandidateProcessor).also { completed ->
                current.completion.complete(completed)
            }
        } catch (error: Throwable) {
            try {
                // Failure cleanup runs even if the coroutine is cancelled, and the completion is
                // failed afterwards so waiters never hang.
                withContext(NonCancellable) { failureBlock(context, uuid, current) }
            } finally {
                current.completion.completeExceptionally(error)
            }
            throw error
        }
    } finally {
        // completionBlock always runs, success or failure, and ignores cancellation.
        withContext(NonCancellable) { completionBlock(uuid, current) }
    }
}
