/*
 * Keeps a managed-subscription row per profile in the database and candidate files under the app's
 * files directory, and moves a candidate through stage, trial, submit and endTrial. stage copies a
 * fetched directory under its content digest and marks the row staged. trial copies that into a
 * fresh trial directory and opens a Lease keyed by the attempt id. submit checks that lease and
 * row still match and promotes on authenticated evidence, and endTrial closes the lease and
 * rejects the candidate when the trial failed. Most row changes bump revision, so an owner or
 * candidate read earlier stops matching; the lease map is guarded by this object's monitor.
 */
package com.github.kr328.clash.service

import android.content.Context
import androidx.room.withTransaction
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.ManagedSubscription
import com.github.kr328.clash.service.data.ManagedSubscriptionDao
import com.github.kr328.clash.service.model.ProfileCandidate
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.sendProfileChanged
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.File
import java.util.UUID

/**
 * Managed-subscription state of each profile: its owner, the staged candidate, the trial that
 * loads it, and the promotion of a confirmed candidate over the imported profile.
 */
class ManagedProfileStorage(
    private val database: () -> Database,
    private val trustedOrigin: (String?) -> String?,
    val clock: () -> Long = CurrentTimeMillis,
) {
    /** A running trial of one candidate. */
    class Lease(val candidate: ProfileCandidate) {
        /**
         * Completed by endTrial, so callers of trialDrain can wait until each trial of a profile
         * has ended.
         */
        val closed = CompletableDeferred<Unit>()
        /**
         * Cleared when the profile is invalidated, unmanaged, deleted or revoked. A cleared lease
         * can no longer promote, and endTrial with commit then returns false.
         */
        var valid = true
    }

    /**
     * Keyed by attempt id, which is also the name of the trial directory.
     */
    private val leases = mutableMapOf<String, Lease>()

    /**
     * Name of the trial directory the engine runs from. endTrial and both sweeps keep that
     * directory on disk.
     */
    var engineDirectory: String? = null

    val records: ManagedSubscriptionDao
        get() = database().managedSubscriptions()

    private fun candidatesDir(context: Context, uuid: UUID): File =
        context.filesDir.resolve("candidates").resolve(uuid.toString())

    private fun trialsDir(context: Context): File = context.filesDir.resolve("trials")

    fun activeUuid(context: Context): UUID? = ServiceStore(context).activeProfile

    fun select(context: Context, uuid: UUID) {
        ServiceStore(context).activeProfile = uuid
    }

    suspend fun owner(context: Context, uuid: UUID): ManagedOwner? =
        records.get(uuid)?.let { ManagedOwner(it.accountGeneration, it.revision, it.allowed) }

    suspend fun bind(context: Context, uuid: UUID, accountGeneration: Long, requireTrial: Boolean): Boolean {
        val row = records.get(uuid)
        // A row already bound to this generation and still allowed stays as it is, so repeated
        // binds do not bump revision. Example: a row at revision 4 for generation 7, bound to
        // generation 8, is replaced by a row at revision 5 with no candidate.
        if (row != null && row.accountGeneration == accountGeneration && row.allowed) return true
        // A new owner starts without a candidate; its first version comes through a trial only when asked.
        records.put(
            ManagedSubscription(
                uuid = uuid,
                accountGeneration = accountGeneration,
                revision = (row?.revision ?: 0L) + 1,
                allowed = true,
                phase = if (requireTrial) PHASE_TRIAL_REQUIRED else null,
            )
        )
        return true
    }

    suspend fun isCustomDraft(uuid: UUID): Boolean = records.get(uuid)?.pendingCustomSource == true

    suspend fun isCommittedDraft(uuid: UUID): Boolean = records.get(uuid)?.phase == PHASE_COMMITTED_DRAFT

    /**
     * Needs both the committed-draft phase and a pending row that still exists.
     */
    suspend fun hasCommittedDraft(context: Context, uuid: UUID): Boolean =
        isCommittedDraft(uuid) && database().openPendingDao().queryByUUID(uuid) != null

    suspend fun markDraftCommit(uuid: UUID) {
        val row = records.get(uuid) ?: return
        // Bumping revision makes owners read before this call stop matching in stage.
        records.put(row.copy(phase = PHASE_COMMITTED_DRAFT, revision = row.revision + 1))
    }

    suspend fun clearCommittedDraft(uuid: UUID) {
        val row = records.get(uuid) ?: return
        // Only a committed-draft phase is cleared; any other phase stays.
        if (row.phase == PHASE_COMMITTED_DRAFT) records.put(row.copy(phase = null, revision = row.revision + 1))
    }

    suspend fun markCustomDraft(context: Context, uuid: UUID): Boolean {
        val row = records.get(uuid) ?: return false
        records.put(row.copy(pendingCustomSource = true, revision = row.revision + 1))
        return true
    }

    suspend fun unmanage(context: Context, uuid: UUID): Boolean {
        if (records.get(uuid) == null) return true
        invalidateTrials(uuid)
        records.remove(uuid)
        candidatesDir(context, uuid).deleteRecursively()
        // Reports whether the row is really gone after the removal.
        return records.get(uuid) == null
    }

    suspend fun clearRejectedHash(context: Context, uuid: UUID) {
        val row = records.get(uuid) ?: return
        // Dropping the hash lets the same content be staged again. The revision is left unchanged
        // here.
        if (row.phase == PHASE_REJECTED) records.put(row.copy(phase = null, candidateHash = null))
    }

    /**
     * Marks the profile's leases invalid and returns their closed signals; awaiting all of them
     * means every trial of that profile has ended.
     */
    @Synchronized
    fun trialDrain(uuid: UUID): List<Deferred<Unit>> =
        leases.values.filter { it.candidate.uuid == uuid }.onEach { it.valid = false }.map { it.closed }

    @Synchronized
    fun invalidateActiveTrials() {
        leases.values.forEach { it.valid = false }
    }

    @Synchronized
    private fun invalidateTrials(uuid: UUID) {
        leases.values.filter { it.candidate.uuid == uuid }.forEach { it.valid = false }
    }

    suspend fun invalidate(context: Context, uuid: UUID, dropCandidate: Boolean, notify: Boolean) {
        invalidateTrials(uuid)
        val row = records.get(uuid) ?: return
        // Without dropCandidate, or with no candidate, only the leases are invalidated and the row
        // and files stay.
        if (!dropCandidate || row.candidateHash == null) return
        val cleared = row.withoutCandidate()
        records.put(cleared)
        candidatesDir(context, uuid).deleteRecursively()
        // Notifies only for allowed rows, passing the new generation and revision.
        if (notify && cleared.allowed) context.sendProfileChanged(uuid, cleared.accountGeneration, cleared.revision)
    }

    suspend fun discard(context: Context, uuid: UUID) = invalidate(context, uuid, true, false)

    suspend fun delete(context: Context, uuid: UUID) {
        invalidateTrials(uuid)
        records.remove(uuid)
        candidatesDir(context, uuid).deleteRecursively()
    }

    suspend fun revokeAccount(context: Context, userID: Long) {
        records.uuids().forEach { uuid ->
            val row = records.get(uuid) ?: return@forEach
            // Each allowed row owned by a generation other than userID loses its candidate and is
            // disallowed. Rows already disallowed are skipped, so each profile is notified only
            // once.
            if (row.accountGeneration != userID && row.allowed) {
                invalidateTrials(uuid)
                records.put(row.withoutCandidate().copy(allowed = false))
                context.sendProfileChanged(uuid)
            }
        }
    }

    suspend fun stage(
        context: Context,
        uuid: UUID,
        owner: ManagedOwner,
        directory: File,
        url: String,
        pending: Boolean,
        signature: ProfileSignature,
        info: FetchStatus?,
    ): Boolean {
        val row = records.get(uuid) ?: return false
        // Generation, revision and allowed must all match, so any row change since owner was read
        // makes stage refuse.
        if (ManagedOwner(row.accountGeneration, row.revision, row.allowed) != owner || !row.allowed) return false
        // The digest names the candidate directory, so identical content shares one directory.
        val hash = profileDigest(directory)
        val imported = context.importedDir.resolve(uuid.toString())
        // The same content as the running profile, or one already rejected, is not staged again.
        if (!pending && imported.isDirectory && profileDigest(imported) == hash) return false
        if (row.phase == PHASE_REJECTED && row.candidateHash == hash) return false
        val target = candidatesDir(context, uuid).resolve(hash)
        // A directory already present under this digest is reused. Anything else at that path is
        // removed before copying, and a failed copy throws.
        if (!target.isDirectory) {
            target.deleteRecursively()
            check(directory.copyRecursively(target))
        }
        // The row now points to the new candidate, keeps the origin that trustedOrigin returns for
        // the url, and takes the subscription counters from info; with null info they become null.
        records.put(
            row.copy(
                revision = row.revision + 1,
                candidateHash = hash,
                origin = trustedOrigin(url),
                fromPending = pending,
                sourceRevision = url,
                signature = signature.name,
                upload = info?.subUpload,
                download = info?.subDownload,
                total = info?.subTotal,
                expire = info?.subExpire,
                phase = PHASE_STAGED,
            )
        )
        return true
    }

    suspend fun hasCandidate(context: Context, uuid: UUID, owner: ManagedOwner): Boolean {
        val row = records.get(uuid) ?: return false
        // Only generation and allowed are compared with owner, not revision, so a candidate staged
        // after owner was read still counts.
        return row.candidateHash != null && row.phase == PHASE_STAGED &&
            row.accountGeneration == owner.accountGeneration && row.allowed
    }

    suspend fun publishStaged(context: Context, uuid: UUID) {
        val row = records.get(uuid) ?: return
        if (row.candidateHash != null && row.allowed) {
            context.sendProfileChanged(uuid, row.accountGeneration, row.revision)
        }
    }

    suspend fun trial(context: Context, uuid: UUID, generation: Long): ProfileCandidate? {
        val row = records.get(uuid) ?: return null
        val hash = row.candidateHash ?: return null
        // The row must be staged and allowed, and owned by the generation the caller expects.
        if (row.phase != PHASE_STAGED || !row.allowed || row.accountGeneration != generation) return null
        val source = candidatesDir(context, uuid).resolve(hash)
        // A candidate without config.yaml is never trialled.
        if (!source.resolve("config.yaml").isFile) return null
        val attemptId = UUID.randomUUID().toString()
        // Each trial runs on its own copy, so the engine never reads the staged files directly.
        val directory = trialsDir(context).resolve(attemptId)
        check(source.copyRecursively(directory))
        val candidate = ProfileCandidate(uuid, row.accountGeneration, row.revision, hash, attemptId, directory.absolutePath)
        // The lease is registered only after the copy succeeded, because a failed copy throws
        // first; recoverAll removes a copy left without a lease.
        synchronized(this) { leases[attemptId] = Lease(candidate) }
        return candidate
    }

    suspend fun submit(
        context: Context,
        candidate: ProfileCandidate,
        authenticated: Boolean,
        requireActive: Boolean,
        fast: Boolean,
    ): ManagedTrialResult {
        // Example: a candidate taken at revision 5 is rejected once markCustomDraft has moved the
        // row to 6, even though its lease is still valid.
        val lease = synchronized(this) { leases[candidate.attemptId] } ?: return ManagedTrialResult.Rejected
        val row = records.get(candidate.uuid) ?: return ManagedTrialResult.Rejected
        if (!lease.valid || !row.allowed || row.candidateHash != candidate.hash ||
            row.revision != candidate.revision || row.accountGeneration != candidate.accountGeneration
        ) return ManagedTrialResult.Rejected
        if (requireActive && activeUuid(context) != candidate.uuid) return ManagedTrialResult.Rejected
        // Unauthenticated evidence neither promotes nor rejects: the result is Pending and the
        // lease stays open.
        if (!authenticated) return ManagedTrialResult.Pending
        promote(context, row, candidate)
        return ManagedTrialResult.Promoted
    }

    suspend fun endTrial(context: Context, candidate: ProfileCandidate, commit: Boolean): Boolean {
        // Removing the lease first means a second endTrial for the same attempt returns false.
        val lease = synchronized(this) { leases.remove(candidate.attemptId) } ?: return false
        lease.closed.complete(Unit)
        // The directory the engine runs from is kept.
        if (engineDirectory != candidate.attemptId) File(candidate.directory).deleteRecursively()
        // A committed trial only reports whether its lease stayed valid; the row is not changed
        // here.
        if (commit) return lease.valid
        return failCandidate(context, candidate)
    }

    private suspend fun failCandidate(context: Context, candidate: ProfileCandidate): Boolean {
        val row = records.get(candidate.uuid) ?: return false
        // Only a candidate still staged under this hash is rejected. The hash stays, so stage
        // refuses the same content later.
        if (row.candidateHash != candidate.hash || row.phase != PHASE_STAGED) return false
        records.put(row.copy(phase = PHASE_REJECTED))
        candidatesDir(context, candidate.uuid).resolve(candidate.hash).deleteRecursively()
        return true
    }

    private suspend fun promote(context: Context, row: ManagedSubscription, candidate: ProfileCandidate) {
        val db = database()
        val uuid = row.uuid
        val directory = ProfilePromotionDirectory(candidatesDir(context, uuid), context.importedDir.resolve(uuid.toString()))
        // Files are installed before the database transaction. recover deals with the backup and
        // staged directories if the process stops in between.
        directory.install(candidatesDir(context, uuid).resolve(candidate.hash))
        db.withTransaction {
            // The row must be unchanged since submit read it; otherwise the transaction throws and
            // nothing is written.
            check(records.get(uuid) == row)
            val imported = db.openImportedDao().queryByUUID(uuid)
            // An imported profile keeps its fields and takes only the counters the fetch reported.
            // A draft becomes a new Imported built from its pending row, with each counter taken
            // from the fetch, then the old import, then the draft. Example: total null in the row,
            // no import, and pending.total 100 gives 100.
            val promoted = if (!row.fromPending) {
                checkNotNull(imported).copy(
                    upload = row.upload ?: imported.upload,
                    download = row.download ?: imported.download,
                    total = row.total ?: imported.total,
                    expire = row.expire ?: imported.expire,
                )
            } else {
                val pending = checkNotNull(db.openPendingDao().queryByUUID(uuid))
                Imported(
                    row.uuid,
                    pending.name,
                    pending.type,
                    pending.source,
                    pending.interval,
                    row.upload ?: imported?.upload ?: pending.upload,
                    row.download ?: imported?.download ?: pending.download,
                    row.total ?: imported?.total ?: pending.total,
                    row.expire ?: imported?.expire ?: pending.expire,
                    imported?.createdAt ?: pending.createdAt,
                )
            }
            if (imported == null) db.openImportedDao().insert(promoted) else db.openImportedDao().update(promoted)
            // The draft is now imported, so its pending row goes.
            if (row.fromPending) db.openPendingDao().remove(uuid)
            check(db.openImportedDao().exists(uuid))
            select(context, uuid)
            check(activeUuid(context) == uuid)
            // The row drops its candidate and becomes confirmed, with this profile as
            // previousActive and the promotion time from clock.
            records.put(
                row.withoutCandidate().copy(
                    revision = row.revision + 1,
                    phase = PHASE_CONFIRMED,
                    previousActive = uuid.toString(),
                    promotionAt = clock(),
                )
            )
        }
        // These cleanups run only after the transaction has committed.
        directory.backup.deleteRecursively()
        candidatesDir(context, uuid).resolve(candidate.hash).deleteRecursively()
    }

    suspend fun recover(context: Context, uuid: UUID) {
        val row = records.get(uuid) ?: return
        val root = candidatesDir(context, uuid)
        val directory = ProfilePromotionDirectory(root, context.importedDir.resolve(uuid.toString()))
        // A promotion cut off between the two renames leaves the previous directory aside: put it back.
        if (directory.backup.exists()) {
            // With no target the backup is moved back. With both present the promotion had
            // finished, so only the backup is dropped.
            if (!directory.target.exists()) check(directory.backup.renameTo(directory.target))
            else directory.backup.deleteRecursively()
        }
        directory.staged.deleteRecursively()
        val hash = row.candidateHash ?: return
        // A row whose candidate files are gone loses its candidate, and observers are told when
        // the row is allowed.
        if (!root.resolve(hash).resolve("config.yaml").isFile) {
            records.put(row.withoutCandidate())
            if (row.allowed) context.sendProfileChanged(uuid, row.accountGeneration, row.revision)
        }
    }

    suspend fun recoverAll(context: Context, fast: Boolean, delete: (File) -> Boolean = RecoverAllDelete) {
        records.uuids().forEach { recover(context, it) }
        // Trial copies left from an earlier run belong to no lease any more.
        trialsDir(context).listFiles()?.forEach { file ->
            val leased = synchronized(this) { file.name in leases || file.name == engineDirectory }
            // Directories owned by a live lease or used by the engine stay; everything else is
            // passed to delete.
            if (!leased) delete(file)
        }
    }

    /**
     * Runs the same sweep as the second half of recoverAll, without recovering rows, using a fixed
     * delete function.
     */
    fun cleanTrialDirectories(context: Context) {
        trialsDir(context).listFiles()?.forEach { file ->
            val leased = synchronized(this) { file.name in leases || file.name == engineDirectory }
            if (!leased) CleanTrialDirectoriesDelete(file)
        }
    }

    companion object {
        /**
         * Values stored in the row's phase field; null means no phase.
         */
        private const val PHASE_STAGED = "staged"
        private const val PHASE_REJECTED = "rejected"
        private const val PHASE_CONFIRMED = "confirmed"
        private const val PHASE_COMMITTED_DRAFT = "committed_draft"
        private const val PHASE_TRIAL_REQUIRED = "trial_required"
    }
}
