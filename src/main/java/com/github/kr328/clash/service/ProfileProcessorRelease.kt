package com.github.kr328.clash.service

import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.ProfileSources
import com.github.kr328.clash.service.util.pendingDir
import java.util.UUID
import kotlinx.coroutines.sync.withLock

/**
 * Runs under profileLock so that recovery, pending removal and restore cannot interleave with
 * another profile operation.
 */
internal suspend fun release(context: RemoteService, uuid: UUID): Boolean = ProfileProcessor.profileLock.withLock {
    ManagedProfiles.recover(context, uuid)
    // A committed draft or an absent pending row leaves nothing to release, and both count as
    // success.
    if (ManagedProfiles.hasCommittedDraft(context, uuid)) return@withLock true
    if (Database.database.openPendingDao().queryByUUID(uuid) == null) return@withLock true
    synchronized(ProfileSources) { ProfileSources.fetches.remove(uuid) }
    ManagedProfiles.discard(context, uuid)
    ProfileRefreshSchedule.cancel(context, uuid)
    Database.database.openPendingDao().remove(uuid)
    // Profile files are deleted only when no imported profile still uses this uuid.
    if (!Database.database.openImportedDao().exists(uuid))
        ManagedProfiles.delete(context, uuid)
    val deleted = context.pendingDir.resolve(uuid.toString()).deleteRecursively()
    ProfileProcessor.restoreLocked(context, uuid)
    // The result reflects only whether the pending directory was removed.
    return@withLock deleted
}
