package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.ProfileSources
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.pendingDir
import com.github.kr328.clash.service.util.sendProfileChanged
import java.util.UUID
import kotlin.io.deleteRecursively
import kotlin.io.resolve
import kotlinx.coroutines.sync.withLock

/**
 * Holds the profile lock for the whole deletion, so a concurrent profile operation cannot see it
 * half removed.
 */
suspend fun deleteProfile(context: Context, uuid: UUID) = ProfileProcessor.profileLock.withLock {
    synchronized(ProfileSources) { ProfileSources.fetches.remove(uuid) }
    val store = ServiceStore(context)
    // Clearing the active profile first keeps the service from pointing at a profile whose files
    // are about to vanish.
    if (store.activeProfile == uuid) {
        ManagedProfiles.invalidateActiveTrials()
        store.activeProfile = null
    }
    ProfileRefreshSchedule.cancel(context, uuid)
    // Unbinds a managed owner at its current account generation; a failed unbind aborts before
    // rows or files are removed.
    ManagedProfiles.owner(context, uuid)?.let { check(ManagedProfiles.bind(context, uuid, it.accountGeneration, false)) }
    Database.database.openImportedDao().remove(uuid)
    Database.database.openPendingDao().remove(uuid)

    val pending = context.pendingDir.resolve(uuid.toString())
    val imported = context.importedDir.resolve(uuid.toString())

    // Both directories must be gone, otherwise check throws and no change notification is sent.
    check(pending.deleteRecursively())
    check(imported.deleteRecursively())
    ManagedProfiles.delete(context, uuid)

    sendProfileChanged(context,uuid)
    Unit
}
