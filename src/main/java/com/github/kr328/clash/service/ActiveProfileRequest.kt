/*
 * Makes a profile the service's active one while holding ProfileProcessor's profile lock, so it
 * cannot interleave with other work guarded by that lock. The uuid must exist as an imported
 * profile, and its managed owner, if there is one, must be allowed; otherwise only a warning is
 * logged.
 */
package com.github.kr328.clash.service

import android.content.Context
import android.util.Log

import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.logServiceLoad
import com.github.kr328.clash.service.util.sendProfileChanged

import kotlinx.coroutines.sync.withLock

import java.util.UUID

internal suspend fun activeProfileRequest(service: RemoteService, uuid: UUID) {
    ProfileProcessor.profileLock.withLock {
        val owner = ManagedProfiles.owner(service, uuid)
        // A profile whose managed owner is not allowed counts as not imported
        val imported = if (owner != null && !owner.allowed) {
            false
        } else {
            Database.database.openImportedDao().exists(uuid)
        }
        logServiceLoad("profile active request uuid=$uuid imported_exists=$imported")
        if (imported) {
            val store = ServiceStore(service)
            // A profile with no managed owner is always stored and announced again; an owned one
            // is skipped only when fast refresh is on and it is already active.
            if (owner == null || !ProfileProcessor.fastRefresh || store.activeProfile != uuid) {
                if (store.activeProfile != uuid) {
                    ManagedProfiles.invalidateActiveTrials()
                }
                store.activeProfile = uuid
                logServiceLoad("ServiceStore.activeProfile set uuid=$uuid readback=${store.activeProfile}")
                sendProfileChanged(service, uuid)
            }
        } else {
            Log.w("NodeAppServiceLoad", "profile active skipped uuid=$uuid imported_exists=false")
        }
    }
}
