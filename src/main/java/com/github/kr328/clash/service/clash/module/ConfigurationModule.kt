/*
 * Runs the service's profile loading: a loop reacts to profile-change broadcasts, finds the active
 * profile in the store and database, and loads either a trial candidate or the profile's own
 * directory into the Clash core. Each load goes through the selectors registry as beginLoad, then
 * finishLoad and publishLoaded, all tagged with the session read when the module is built. Once a
 * load is published, the profile is broadcast, ready and initialProfile are completed, and an
 * evidence job watches the profile until the next reload cancels it. A missing active profile
 * closes connection recovery and asks the service to stop; other load failures are queued as
 * LoadException events.
 */
package com.github.kr328.clash.service.clash.module

import android.app.Service
import android.content.Intent
import android.util.Log
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.stability.RecoveryListenerGate
import com.github.kr328.clash.design.model.ProfilePageState
import com.github.kr328.clash.service.AttemptResult
import com.github.kr328.clash.service.ConnectionRecovery
import com.github.kr328.clash.service.GroupMeasurementGate
import com.github.kr328.clash.service.ProbeTarget
import com.github.kr328.clash.service.ProfileProcessor
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.SelectionDao
import com.github.kr328.clash.service.model.ProfileCandidate
import com.github.kr328.clash.service.recoverProfileDirectory
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.logServiceLoad
import com.github.kr328.clash.service.util.sendBroadcastSelf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

internal class ConfigurationModule(
    service: Service,
    private val connectionRecovery: ConnectionRecovery
) : Module<ConfigurationModule.LoadException>(service) {
    /**
     * Event queued through enqueueEvent when a load fails while a profile is still active; message
     * is either the watchdog text or the generic failure text.
     */
    data class LoadException(val message: String)

    private val store = ServiceStore(service)
    private val selectors = connectionRecovery.selectors
    /**
     * Read once under the selectors lock; every beginLoad, finishLoad and publishLoaded call in
     * this module passes this value back.
     */
    private val session = synchronized(selectors) { selectors.lifetime }
    /**
     * Job running watchEvidence for the published profile; it is cancelled and joined before each
     * reload and cancelled when run ends.
     */
    private var evidence: Job? = null
    /**
     * Completed by the first publish; later completions of a CompletableDeferred have no effect.
     */
    val ready = CompletableDeferred<Unit>()
    /**
     * Completed with the first resolved uuid, or null when no profile exists; a later failure
     * completes it exceptionally only if it is still pending.
     */
    val initialProfile = CompletableDeferred<UUID?>()
    /**
     * Watcher started once per run after the first profile resolves; it stops the service whenever
     * a profile-change broadcast arrives while no profile is active.
     */
    private var profileRemoval: Job? = null
    private val loadProfile: suspend (File) -> Unit = {
        withContext(Dispatchers.IO) {
            ClashCore.instance.loadProfile(it)
        }
    }

    /**
     * Returns true only when publishLoaded runs its callback for this session and imported.uuid,
     * and returns false at once when finishLoad yields null; candidateTrial is forwarded to
     * ProfileProcessor.engineLoaded.
     */
    suspend fun loadConfiguration(
        imported: Imported,
        directory: File,
        candidateTrial: ProfileCandidate? = null
    ): Boolean {
        // Best-effort restore of the bundled geodata files; a failure is only logged.
        try {
            restoreBundledGeoFiles(service)
        } catch (_: Throwable) {
            Log.w("NodeAppServiceLoad", "geodata restore failed")
        }
        // The recovery listener marker files exist only while subscription resilience is enabled.
        run {
            val files = service.filesDir
            val enabled = service.getSharedPreferences(
                "app_preferences", android.content.Context.MODE_MULTI_PROCESS
            ).getBoolean("subscription_resilience", false)
            RecoveryListenerGate.migrateLegacy(files)
            val gateFile = File(files, "nodeapp-recovery.enabled")
            val portFile = File(files, "nodeapp-recovery.port")
            // When disabled, current and legacy marker files are removed; when enabled, only the
            // gate file is written, and only if it is missing.
            if (!enabled) {
                gateFile.delete(); portFile.delete()
                File(files, RecoveryListenerGate.LEGACY_ENABLE_FILE).delete()
                File(files, RecoveryListenerGate.LEGACY_PORT_FILE).delete()
            } else if (!gateFile.isFile) {
                gateFile.writeText("1")
            }
        }
        logServiceLoad("Clash.load begin")
        // Runs under withCoreWatchdog; loadProfiles reports the watchdog message when a failure's
        // cause is a TimeoutCancellationException.
        withCoreWatchdog(28_000, "Clash.load") {
            ClashCore.instance.loadFile(directory)
        }
        // A successfully loaded engine is the replacement boundary: no earlier health
        // result may leak into this session.
        synchronized(GroupMeasurementGate.shared) { GroupMeasurementGate.shared.clear() }
        synchronized(connectionRecovery.gate) { connectionRecovery.gate.clear() }
        ProfileProcessor.engineLoaded(service, candidateTrial)
        logServiceLoad("Clash.load complete")
        ProfilePageState.init(service)
        val restoredSelections = SelectionDao().querySelections(imported.uuid)
        // finishLoad and watchManualSwitches share one selectors lock; a null from finishLoad
        // returns false before the database is touched.
        val staleSelectors = synchronized(selectors) {
            val removals = selectors.finishLoad(session, imported.uuid, ClashCore.instance::removeSelection, restoredSelections)
                ?: return false
            connectionRecovery.watchManualSwitches()
            removals
        }
        // Selector names returned by finishLoad are also removed from the saved selections for
        // this profile.
        if (staleSelectors.isNotEmpty()) {
            SelectionDao().removeSelections(imported.uuid, staleSelectors)
        }
        // This local shadows the ready field and stays false unless publishLoaded invokes the
        // callback.
        var ready = false
        selectors.publishLoaded(session, imported.uuid) {
            ready = true
        }
        return ready
    }

    /**
     * Trial-loads the candidate, measures it only if the load published, and always settles the
     * trial in finally, so ProfileProcessor and recovery hear an outcome even on failure.
     */
    suspend fun loadCandidate(imported: Imported, candidate: ProfileCandidate): AttemptResult {
        // Captured so the catch and finally blocks test this coroutine's own state, not the origin
        // of the exception.
        val context = coroutineContext
        var candidateTarget: ProbeTarget? = null
        var candidateResult: AttemptResult = AttemptResult.Neutral
        try {
            val loaded = loadConfiguration(imported, File(candidate.directory), candidate)
            if (loaded) {
                val target = selectors.probeTarget(false)
                candidateTarget = target
                candidateResult = connectionRecovery.measureActive(target)
            }
        } catch (error: CancellationException) {
            // Only a cancellation of this coroutine itself propagates.
            context.ensureActive()
        } catch (error: Exception) {
            // Any other failure is only logged; candidateResult stays Neutral, since measureActive
            // either never ran or did not return.
            Log.w("NodeAppServiceLoad", "candidate load or check interrupted")
        } finally {
            // The measured result is kept only while this coroutine is active and recovery wants
            // to retain it. Example: a candidate that fails to publish stays Neutral, which
            // loadProfiles treats as not Success and answers with a direct retry.
            candidateResult = ProfileProcessor.finishServiceTrial(service, candidate) {
                if (context.isActive &&
                    connectionRecovery.shouldRetainProfileCandidate(candidateResult, candidateTarget)
                ) candidateResult else AttemptResult.Neutral
            }
            connectionRecovery.finishCandidateStart(candidateResult, candidateTarget)
        }
        return candidateResult
    }

    /**
     * Loops until recovery closes, the profile vanishes after one was resolved, or a load throws;
     * it waits for a broadcast except on the first pass and during a retry.
     */
    private suspend fun CoroutineScope.loadProfiles() {
        val reloads = receiveBroadcast {
            addAction(Intents.ACTION_PROFILE_CHANGED)
        }
        var initial = true
        // Holds the System.nanoTime() reading taken after the last candidate trial.
        var candidateCheckedAt = 0L
        // Set after a failed candidate so the active profile is reloaded without waiting for a broadcast
        var retryUuid: UUID? = null
        // Stays null until a profile has been resolved; only after that does a missing profile
        // stop the service rather than wait.
        var lastUuid: UUID? = null
        var loadedCandidate: ProfileCandidate? = null
        var lastCandidate: ProfileCandidate? = null
        try {
            while (!connectionRecovery.closed) {
                // Example: the candidate for A fails, so retryUuid = A; the next pass reads no
                // intent and, with A still active, loads A's own directory without a candidate.
                val intent = if (!initial && retryUuid == null) reloads.receive() else null
                if (initial) {
                    ProfileProcessor.engineLoaded(service, null)
                    ProfileProcessor.recover(service)
                    initial = false
                }
                val currentUuid = store.activeProfile
                val retrying = retryUuid != null && retryUuid == currentUuid
                // If another profile became active, the retry is dropped and the next pass waits
                // for a broadcast.
                if (retryUuid != null && currentUuid != null && !retrying) {
                    retryUuid = null
                    continue
                }
                if (intent != null && intent.action == Intents.ACTION_PROFILE_CHANGED) {
                    // Announcements about another profile don't concern the active one
                    if (currentUuid != null && currentUuid.toString() != intent.getStringExtra("uuid")) {
                        retryUuid = null
                        continue
                    }
                    // Skip announcements of the candidate that was already checked or loaded
                    if (lastUuid == currentUuid) {
                        // Example: a candidate checked at 500 and an announcement stamped 400 with
                        // the same uuid, generation and revision is skipped; a stamp of 600 goes
                        // on to reload.
                        if (intent.hasExtra("candidateAvailableAt") &&
                            lastCandidate != null &&
                            matchesVersion(lastCandidate, intent) &&
                            intent.getLongExtra("candidateAvailableAt", 0L) <= candidateCheckedAt
                        ) {
                            retryUuid = null
                            continue
                        }
                        if (loadedCandidate != null && matchesVersion(loadedCandidate, intent)) {
                            retryUuid = null
                            continue
                        }
                    }
                }
                // Selectors are told first; then recovery goes unavailable and the old evidence
                // job is cancelled and joined, so it has finished before the new load starts.
                selectors.beginLoad(session)
                evidence?.let {
                    connectionRecovery.unavailable()
                    it.cancelAndJoin()
                }
                evidence = null
                val imported = currentUuid?.let {
                    Database.database.openImportedDao().queryByUUID(it)
                }
                if (imported == null) {
                    connectionRecovery.unavailable()
                    // Clears the stored active profile only if it still names the uuid that has no
                    // database row.
                    if (currentUuid != null && store.activeProfile == currentUuid) {
                        store.activeProfile = null
                    }
                    initialProfile.complete(null)
                    // Before any profile has resolved, the loop keeps waiting; afterwards a
                    // vanished profile stops the service and ends the loop.
                    if (lastUuid != null) {
                        stopForMissingProfile()
                        return
                    }
                    retryUuid = null
                    continue
                }
                connectionRecovery.profileAvailable()
                if (profileRemoval == null) {
                    val changes = receiveBroadcast {
                        addAction(Intents.ACTION_PROFILE_CHANGED)
                    }
                    profileRemoval = launch {
                        for (change in changes) {
                            if (store.activeProfile == null) stopForMissingProfile()
                        }
                    }
                }
                val dir = service.importedDir.resolve(imported.uuid.toString())
                recoverProfileDirectory(dir)
                // Completed before loading, so waiters learn the uuid even if the load then fails.
                initialProfile.complete(imported.uuid)
                // A retry after a failed candidate loads the active profile directly.
                val candidate = if (!retrying) {
                    ProfileProcessor.candidateForTrial(service, imported.uuid, null)
                } else {
                    null
                }
                lastUuid = imported.uuid
                if (candidate != null) {
                    val candidateResult = loadCandidate(imported, candidate)
                    candidateCheckedAt = System.nanoTime()
                    lastCandidate = candidate
                    // Any result other than Success schedules an immediate retry of the same
                    // profile without a candidate.
                    if (candidateResult != AttemptResult.Success) {
                        retryUuid = imported.uuid
                        loadedCandidate = null
                        continue
                    }
                    loadedCandidate = candidate
                } else {
                    // A plain load that does not publish clears retry state and waits for the next
                    // broadcast.
                    if (!loadConfiguration(imported, dir, null)) {
                        connectionRecovery.unavailable()
                        retryUuid = null
                        loadedCandidate = null
                        continue
                    }
                    loadedCandidate = null
                }
                // The callback publishes the profile and starts evidence for this uuid.
                selectors.publishLoaded(session, imported.uuid) {
                    publishLoadedProfile(imported, Ref.BooleanRef())
                    evidence = launch {
                        connectionRecovery.watchEvidence(imported.uuid)
                    }
                }
                retryUuid = null
            }
        } catch (error: CancellationException) {
            // Rethrown so run's finally still performs its cleanup.
            throw error
        } catch (error: Exception) {
            // Errors after recovery has closed are dropped; a cleared active profile stops the
            // service instead of being reported.
            if (connectionRecovery.closed) return
            if (store.activeProfile == null) {
                initialProfile.complete(null)
                stopForMissingProfile()
                return
            }
            // The watchdog message is chosen only when the exception's direct cause is a
            // TimeoutCancellationException.
            val message = if (error.cause is TimeoutCancellationException) {
                "[CORE_WATCHDOG] Configuration load timed out"
            } else {
                "Configuration load failed"
            }
            initialProfile.completeExceptionally(IllegalStateException(message))
            Log.e("NodeAppServiceLoad", message, null)
            enqueueEvent(LoadException(message))
        }
    }

    /**
     * Runs loadProfiles beside the readiness monitor; however loadProfiles ends, finally cancels
     * both watchers and the monitor, marks recovery unavailable and calls beginLoad with the
     * session.
     */
    override suspend fun run() {
        coroutineScope {
            val monitoringJob = launch { monitor() }
            try {
                loadProfiles()
            } catch (cause: Throwable) {
                // Fails waiters on initialProfile with the same throwable if it is still pending.
                initialProfile.completeExceptionally(cause)
                throw cause
            } finally {
                profileRemoval?.cancel()
                evidence?.cancel()
                connectionRecovery.unavailable()
                monitoringJob.cancel()
                selectors.beginLoad(session)
            }
        }
    }

    /**
     * Synchronized so that the loop and the removal watcher cannot run the closed check and
     * close() at the same time.
     */
    @Synchronized
    private fun stopForMissingProfile() {
        if (connectionRecovery.closed) return
        // The active profile is gone: close recovery, clear the published profile and
        // ask the service to stop.
        connectionRecovery.close()
        StatusProvider.currentProfile = null
        service.sendBroadcastSelf(Intent(Intents.ACTION_CLASH_REQUEST_STOP))
    }

    private suspend fun monitor() {
        selectors.monitorReadiness()
    }

    /**
     * Runs inside publishLoaded's callback: it sets the status name, broadcasts
     * ACTION_PROFILE_LOADED with the uuid, completes ready and sets published.
     */
    private fun publishLoadedProfile(
        active: Imported,
        published: Ref.BooleanRef,
    ) {
        StatusProvider.currentProfile = active.name
        logServiceLoad("emit ProfileLoaded")
        service.sendBroadcastSelf(Intent(Intents.ACTION_PROFILE_LOADED).putExtra("uuid", active.uuid.toString()))
        ready.complete(Unit)
        published.element = true
    }

    companion object {
        /** Whether [intent] announces exactly the identity, generation and revision of [candidate]. */
        fun matchesVersion(candidate: ProfileCandidate, intent: Intent): Boolean {
            // A missing generation or revision extra fails the match, so the 0L defaults never
            // count as a match.
            return candidate.uuid.toString() == intent.getStringExtra("uuid") &&
                intent.hasExtra("profileGeneration") &&
                intent.getLongExtra("profileGeneration", 0L) == candidate.accountGeneration &&
                intent.hasExtra("profileRevision") &&
                intent.getLongExtra("profileRevision", 0L) == candidate.revision
        }
    }
}
