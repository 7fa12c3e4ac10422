/*
 * Implements IProfileManager over the imported and pending tables. A draft is a Pending row plus a
 * pending directory, and an imported profile is an Imported row plus an imported directory.
 * create, clone and patch write drafts. commit, update, release, delete and the managed-profile
 * calls go to ProfileProcessor. Reads merge both tables through resolve, where a draft wins over
 * the imported row with the same uuid.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Pending
import com.github.kr328.clash.service.data.ProfileSources
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.model.ProfileCandidate
import com.github.kr328.clash.service.remote.IFetchObserver
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.pendingDir
import java.util.UUID

/** The service's IProfileManager: profile rows in the database, fetches through ProfileProcessor. */
class ProfileManager(private val context: RemoteService) : IProfileManager {
    private val imports = Database.database.openImportedDao()
    private val pending = Database.database.openPendingDao()

    override suspend fun create(
        type: Profile.Type,
        name: String,
        source: String,
        fetchUrl: String?,
        manifestUrl: String?,
        clearDerived: Boolean,
    ): UUID {
        val uuid = UUID.randomUUID()
        // A new draft starts with interval and all counters at zero.
        pending.insert(Pending(uuid, name, type, source, 0, 0, 0, 0, 0))
        context.pendingDir.resolve(uuid.toString()).mkdirs()
        // With a fetchUrl, that url is the fetch source and the typed source comes second.
        // Example: source "a" with a null fetchUrl calls stage(uuid, "a", null, …).
        ProfileSources.stage(uuid, fetchUrl ?: source, fetchUrl?.let { source }, manifestUrl, clearDerived)
        return uuid
    }

    override suspend fun clone(uuid: UUID): UUID {
        val imported = imports.queryByUUID(uuid) ?: error("Profile unavailable")
        val copy = UUID.randomUUID()
        // A clone is always a File-type draft with an empty source. It keeps the counters, and its
        // files are copied over the new pending directory, replacing any there.
        pending.insert(
            Pending(copy, imported.name, Profile.Type.File, "", 0, imported.upload, imported.download, imported.total, imported.expire)
        )
        context.importedDir.resolve(uuid.toString()).copyRecursively(context.pendingDir.resolve(copy.toString()), true)
        return copy
    }

    override suspend fun commit(uuid: UUID, force: Boolean, callback: IFetchObserver?) {
        ProfileProcessor.refresh(context, uuid, callback, applyPending = true)
    }

    override suspend fun release(uuid: UUID) {
        ProfileProcessor.release(context, uuid)
    }

    override suspend fun delete(uuid: UUID) {
        ProfileProcessor.delete(context, uuid)
    }

    override suspend fun patch(
        uuid: UUID,
        name: String,
        source: String,
        interval: Long,
        fetchUrl: String?,
        manifestUrl: String?,
        clearDerived: Boolean,
    ) {
        ProfileProcessor.editDraft(context, uuid) {
            val current = pending.queryByUUID(uuid)
            // An existing draft is edited in place; otherwise the edit starts from a copy of the
            // imported row, and with neither row it fails.
            val base = current ?: imports.queryByUUID(uuid)?.let {
                Pending(it.uuid, it.name, it.type, it.source, it.interval, it.upload, it.download, it.total, it.expire)
            } ?: error("Profile unavailable")
            pending.insert(base.copy(name = name, source = source, interval = interval))
            context.pendingDir.resolve(uuid.toString()).mkdirs()
            ProfileSources.stage(uuid, fetchUrl ?: source, fetchUrl?.let { source }, manifestUrl, clearDerived)
        }
    }

    override suspend fun update(uuid: UUID, automatic: Boolean) {
        ProfileProcessor.refresh(context, uuid, null, automatic = automatic)
    }

    override suspend fun queryByUUID(uuid: UUID): Profile? = resolve(uuid)

    /**
     * A uuid found in both tables appears once.
     */
    override suspend fun queryAll(): List<Profile> =
        (imports.queryAllUUIDs() + pending.queryAllUUIDs()).distinct().mapNotNull { resolve(it) }

    override suspend fun queryActive(): Profile? {
        val active = ServiceStore(context).activeProfile ?: return null
        // An active uuid that has only a draft gives null, since only profiles with an imported
        // row count as active.
        return resolve(active)?.takeIf { it.imported }
    }

    override suspend fun setActive(profile: Profile) {
        activeProfileRequest(context, profile.uuid)
    }

    override suspend fun bindManagedProfile(uuid: UUID, accountGeneration: Long, requireTrial: Boolean): Boolean =
        ProfileProcessor.bindManaged(context, uuid, accountGeneration, requireTrial)

    override suspend fun revokeManagedAccount(userID: Long) = ProfileProcessor.revokeAccount(context, userID)

    override suspend fun setSubFastRefresh(enabled: Boolean) = ProfileProcessor.setFastRefresh(context, enabled)

    override suspend fun recoverProfilePromotions() = ProfileProcessor.recover(context)

    override suspend fun candidateForTrial(uuid: UUID, expectedGeneration: Long): ProfileCandidate? =
        ProfileProcessor.candidateForTrial(context, uuid, expectedGeneration)

    /**
     * firstData and samePath go on to ProfileProcessor unchanged.
     */
    override suspend fun submitCandidateEvidence(
        candidate: ProfileCandidate,
        authenticated: Boolean,
        firstData: Boolean,
        samePath: Boolean,
    ): Boolean = ProfileProcessor.submitEvidence(context, candidate, authenticated, firstData, samePath)

    override suspend fun endCandidateTrial(candidate: ProfileCandidate): Boolean =
        ProfileProcessor.endTrial(context, candidate, true)

    override suspend fun endFailedCandidateTrial(candidate: ProfileCandidate): Boolean =
        ProfileProcessor.endTrial(context, candidate, false)

    private suspend fun resolve(uuid: UUID): Profile? {
        val imported = imports.queryByUUID(uuid)
        val draft = pending.queryByUUID(uuid)
        val active = ServiceStore(context).activeProfile
        val config = context.importedDir.resolve(uuid.toString()).resolve("config.yaml")
        return when {
            // The last two arguments say whether an imported row exists and whether a draft
            // exists. The time is the imported config's modification time if the file exists,
            // otherwise createdAt.
            draft != null -> Profile(
                uuid, draft.name, draft.type, draft.source, active == uuid, draft.interval,
                draft.upload, draft.download, draft.total, draft.expire,
                config.takeIf { it.isFile }?.lastModified() ?: draft.createdAt, imported != null, true,
            )
            imported != null -> Profile(
                uuid, imported.name, imported.type, imported.source, active == uuid, imported.interval,
                imported.upload, imported.download, imported.total, imported.expire,
                config.takeIf { it.isFile }?.lastModified() ?: imported.createdAt, true, false,
            )
            else -> null
        }
    }
}
