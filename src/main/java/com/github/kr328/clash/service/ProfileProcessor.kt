/*
 * Coordinates profile refreshes, edits, deletion and managed-profile trials behind one coroutine
 * mutex, profileLock, which most entry points hold while they touch the database, the refresh
 * schedule or ManagedProfiles. A refresh claims a schedule ticket and registers a Run in running
 * while it holds the lock. It then fetches without the lock, through fetchCandidate or
 * fetchLegacy, and takes the lock again to confirm that the ticket, owner and fastRefresh snapshot
 * are still current before it commits. Helpers named ...Locked, and target, expect the caller to
 * already hold profileLock, because a kotlinx Mutex is not reentrant and locking it again would
 * suspend forever.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.net.Uri
import androidx.room.withTransaction
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.common.stability.ApiCandidatePolicy
import com.github.kr328.clash.common.stability.BuiltinApiHosts
import com.github.kr328.clash.common.stability.ManifestOriginGuard
import com.github.kr328.clash.common.stability.RecoveryListenerGate
import com.github.kr328.clash.common.stability.SubscriptionResilience
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Pending
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.model.ProfileCandidate
import com.github.kr328.clash.service.remote.IFetchObserver
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.pendingDir
import com.github.kr328.clash.service.data.ProfileSources
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.FetchStatus
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref
import com.github.kr328.clash.service.util.sendProfileChanged
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

object ProfileProcessor {
    private val processLock = Mutex()
    /**
     * Serialises every read and write of profile state in this object; blocks passed to edit and
     * editDraft run while it is held, so they must not lock it again.
     */
    internal val profileLock = Mutex()
    /**
     * The Run in flight for each profile. It is read and written only under profileLock, and an
     * entry is removed only by the Run that added it, as stopLane shows.
     */
    private val running = mutableMapOf<UUID, Run>()

    /**
     * Selects the managed-candidate path and is copied into each RefreshTarget, so checkCurrent
     * can reject a managed run started under the other setting.
     */
    internal var fastRefresh = true
    /**
     * Stays false while setFastRefresh is reconciling profiles, so a call that threw partway is
     * redone even if the value did not change.
     */
    private var switchReconciled = true
    private val managedFetcher = ManagedProfileFetcher()

    /**
     * Candidate URLs for one subscription source: the source first, then fallback URLs on other
     * hosts. Also holds the fallbacks derived from manifest origins, which may never become the
     * new source.
     */
    data class SubscriptionUpdatePlan(
        val source: String,
        val candidates: List<String>,
        val manifestCandidates: Set<String>,
    ) {
        // Returns detected only if it is non-blank, differs from source, is among finalUrls but
        // not a manifest candidate, and has the same non-blank sub path as source; otherwise
        // returns null.
        fun acceptedSourceUpdate(detected: String, finalUrls: List<String>): String? {
            // A final URL that only came from a manifest origin is not accepted as a replacement
            // source, even if it appears in finalUrls.
            val verifiedUrls = finalUrls.filterNot(manifestCandidates::contains)
            return detected.takeIf {
                it.isNotBlank() && it != source && it in verifiedUrls &&
                    ApiCandidatePolicy.extractSubPath(source)
                        .takeIf(String::isNotBlank)
                        ?.let { path -> ApiCandidatePolicy.extractSubPath(it) == path }
                        ?: false
            }
        }
    }

    /**
     * One refresh lane for a profile. The ticket ties it to a schedule claim, and completion lets
     * joined callers await its result. closingTrials must finish before the fetch starts.
     */
    data class Run(
        val uuid: UUID,
        val owner: ManagedOwner?,
        val target: RefreshTarget,
        val ticket: Long,
        val pending: Boolean,
        val source: String,
        val closingTrials: List<Deferred<Unit>>,
        val completion: CompletableDeferred<Boolean> = CompletableDeferred(),
    )

    /**
     * Rejects a pending profile before it is fetched, throwing IllegalArgumentException on the
     * first rule it breaks, in the order checked.
     */
    private fun enforceFieldValid(pending: Pending) {
        val scheme = Uri.parse(pending.source)?.scheme?.lowercase(Locale.getDefault())

        when {
            pending.name.isBlank() ->
                throw IllegalArgumentException("Empty name")
            // Only File profiles may have an empty source.
            pending.source.isEmpty() && pending.type != Profile.Type.File ->
                throw IllegalArgumentException("Invalid url")
            pending.source.isNotEmpty() && scheme != "https" && scheme != "http" && scheme != "content" ->
                throw IllegalArgumentException("Unsupported source scheme")
            // An interval of 0 passes. Any other interval must be at least 15 minutes: 600000 ms
            // is 10 minutes and is rejected.
            pending.interval != 0L && TimeUnit.MILLISECONDS.toMinutes(pending.interval) < 15 ->
                throw IllegalArgumentException("Invalid interval")
        }
    }

    /**
     * Managed-candidate refresh. Checks the run is current, reuses a staged candidate if one
     * exists, and otherwise fetches and validates the source without holding profileLock, then
     * stages the result under the lock.
     */
    private suspend fun fetchCandidate(context: Context, run: Run, observer: IFetchObserver?) {
        val owner = requireNotNull(run.owner)
        profileLock.withLock {
            checkCurrent(context, run)
            // A candidate already exists for this owner, so the ticket is finished and the staged
            // one is published without fetching.
            if (ManagedProfiles.hasCandidate(context, run.uuid, owner)) {
                finishLocked(context, run, false)
                ManagedProfiles.publishStaged(context, run.uuid)
                return
            }
        }
        ProfileFetchWorkspace(context.filesDir.resolve("processing")).use { workspace ->
            val resilience = context.getSharedPreferences("app_preferences", Context.MODE_MULTI_PROCESS)
                .getBoolean("subscription_resilience", false)
            val coreRunning = StatusProvider.serviceRunning
            // The tunnel port is derived from the recovery listener port, the resilience
            // preference and whether the core service is running.
            val proxyPort = SubscriptionResilience.recoveryTunnelPort(
                RecoveryListenerGate.readPort(context.filesDir),
                resilience,
                coreRunning,
            )
            val result = managedFetcher.validatedSource(context, workspace, run.source, proxyPort, observer)
            val signature = ProfileSignature.NoInformation
            // State may have changed during the fetch; checkCurrent throws if the ticket or owner
            // is no longer current, so a stale result is never staged.
            profileLock.withLock {
                checkCurrent(context, run)
                val staged = ManagedProfiles.stage(
                    context,
                    run.uuid,
                    owner,
                    workspace.directory,
                    result.url,
                    run.pending,
                    signature,
                    result.info,
                )
                // Only a staged result finishes the ticket and is published. Otherwise the
                // schedule just records a confirmation at the current time, and the ticket is not
                // finished here.
                if (staged) {
                    finishLocked(context, run, false)
                    ManagedProfiles.publishStaged(context, run.uuid)
                } else {
                    ProfileRefreshSchedule.confirmed(context, run.target, System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Clears the remembered last-good proxy selection, since it may not match the refreshed
     * profile, and broadcasts a change for uuid only when notify is true.
     */
    internal fun finishProfileRefresh(context: Context, uuid: UUID, notify: Boolean) {
        PreferenceProvider.createSharedPreferencesFromContext(context).edit()
            .putString("lastGoodProxyProfileUuid", "")
            .putString("lastGoodProxySelectorGroupName", "")
            .putString("lastGoodProxyName", "")
            .putLong("lastGoodProxyTimestamp", 0L)
            .apply()
        if (notify) {
            context.sendProfileChanged(uuid)
        }
    }

    /**
     * With subscription resilience on and the core running with a valid tunnel port, rewrites an
     * http or https URL so it carries the nodeapp fetch hint and mixed port. In every other case
     * the URL is returned unchanged.
     */
    private fun subscriptionFetchUrl(context: Context, url: String): String {
        val resilience = context.getSharedPreferences("app_preferences", Context.MODE_MULTI_PROCESS)
            .getBoolean("subscription_resilience", false)
        if (!resilience) return url

        val coreRunning = StatusProvider.serviceRunning
        val listenerPort = RecoveryListenerGate.readPort(context.filesDir)
        Log.i("NodeAppConnect recovery listener port=$listenerPort coreRunning=$coreRunning")
        val tunnelPort = SubscriptionResilience.recoveryTunnelPort(listenerPort, true, coreRunning)
        // Ports outside 1..65535, including 0, leave the URL untouched.
        if (!coreRunning || tunnelPort !in 1..65535) return url

        val scheme = url.substringBefore(':', "").lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return url

        val hintKey = SubscriptionResilience.LEGACY_FETCH_HINT_QUERY
        val portKey = SubscriptionResilience.LEGACY_MIXED_PORT_QUERY
        var result = url
        // Drop the legacy hint parameters before appending the current ones
        if (url.contains("$hintKey=mixed_port") && url.contains("$portKey=")) {
            // Only the query is rewritten: any other parameters are kept in their order, and the
            // '?' is dropped if none remain.
            val query = url.indexOf('?')
            if (query >= 0) {
                result = url.substring(0, query)
                val kept = url.substring(query + 1).split('&').filter {
                    val key = it.substringBefore('=')
                    key != hintKey && key != portKey
                }
                if (kept.isNotEmpty()) {
                    result = result + "?" + kept.joinToString("&")
                }
            }
        }
        // These are plain substring tests, so any existing hint or port parameter, current or
        // legacy, stops the append and avoids duplicate parameters.
        if (
            !result.contains("nodeapp_mixed_port=") &&
            !result.contains("nodeapp_fetch_hint=") &&
            !result.contains("$portKey=") &&
            !result.contains("$hintKey=")
        ) {
            result += (if (result.contains('?')) "&" else "?") +
                "nodeapp_fetch_hint=mixed_port&nodeapp_mixed_port=$tunnelPort"
        }
        return result
    }

    /**
     * Reads a preference holding a JSON array of strings. A missing or blank value, or one that is
     * not such an array, yields an empty list.
     */
    private fun readStringList(preferences: SharedPreferences, key: String): List<String> {
        val raw = preferences.getString(key, null)?.takeIf { it.isNotBlank() } ?: return emptyList()
        // Malformed values are treated as an empty list
        return try {
            Json.decodeFromString(ListSerializer(String.serializer()), raw)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Builds the candidate list for a subscription update. Stored sub hosts are used when present;
     * otherwise hosts are bootstrapped from the API hosts and the manifest origins valid at now.
     */
    internal fun subscriptionUpdatePlan(
        preferences: SharedPreferences,
        source: String,
        now: Long = System.currentTimeMillis(),
    ): SubscriptionUpdatePlan {
        val manifestOrigins = ManifestOriginGuard.subscriptionOrigins(now, true)
        val subHosts = readStringList(preferences, "subHosts")
        val normalize = ApiCandidatePolicy::normalizeBaseUrl
        val storedBaseUrls = readStringList(preferences, "baseURLs").map(normalize).filter { it.isNotBlank() }
        val baseUrl = normalize(preferences.getString("baseURL", "") ?: "")
        // API hosts come from the stored baseURLs list, then the single baseURL, then the built-in
        // candidates. All stored values are normalised first, and blank ones are dropped from the
        // list.
        var apiHosts = when {
            storedBaseUrls.isNotEmpty() -> storedBaseUrls
            baseUrl.isNotBlank() -> listOf(baseUrl)
            else -> BuiltinApiHosts.API_CANDIDATES
        }
        val selected = normalize(preferences.getString("selectedBaseURL", "") ?: "")
        // A selected base URL moves to the front only if it is already in the list: for [a, b, c]
        // with b selected the order becomes [b, a, c].
        if (selected.isNotBlank() && selected in apiHosts) {
            apiHosts = listOf(selected) + apiHosts.filter { it != selected }
        }
        val hosts = subHosts.ifEmpty {
            ApiCandidatePolicy.bootstrapSubscriptionHosts(apiHosts, emptyList(), manifestOrigins)
        }
        // The source always comes first, and blanks and duplicates are removed while the first
        // occurrence is kept.
        val candidates = if (hosts.isEmpty()) {
            listOf(source)
        } else {
            (listOf(source) + ApiCandidatePolicy.buildSubFallbackUrls(source, hosts))
                .filter { it.isNotBlank() }
                .distinct()
        }
        // Manifest-derived fallbacks are tracked only when hosts were bootstrapped, so
        // acceptedSourceUpdate can refuse them as a new source.
        val manifestCandidates = if (subHosts.isEmpty()) {
            ApiCandidatePolicy.buildSubFallbackUrls(source, manifestOrigins)
                .filter { it != source }
                .toSet()
        } else {
            emptySet()
        }
        return SubscriptionUpdatePlan(source, candidates, manifestCandidates)
    }

    /**
     * Derives the schedule target for a profile, or null when it must not be scheduled. Null
     * covers a disallowed owner, no pending or imported row, and a File profile outside a draft.
     * It also covers a profile with no imported row outside a draft, unless it is owned and
     * fastRefresh is on.
     */
    suspend fun target(context: Context, uuid: UUID, draft: Boolean): RefreshTarget? {
        val owner = ManagedProfiles.owner(context, uuid)
        if (owner != null && !owner.allowed) return null
        val imported = Database.database.openImportedDao().queryByUUID(uuid)
        // The pending row is read for drafts, for owned committed drafts under fast refresh, and
        // whenever no imported row exists; otherwise only the imported row is used.
        val pending = if (
            draft || (owner != null && fastRefresh && ManagedProfiles.isCommittedDraft(uuid)) || imported == null
        ) Database.database.openPendingDao().queryByUUID(uuid) else null
        val type = pending?.type ?: imported?.type ?: return null
        if (type == Profile.Type.File && !draft) return null
        if (imported == null && !draft && (owner == null || !fastRefresh)) return null
        val directory = context.importedDir.resolve(uuid.toString())
        val config = directory.resolve("config.yaml")
        // File profiles get interval 0; others take the pending interval, then the imported one,
        // then 0. The timestamp is null when config.yaml is not a regular file. The fourth flag is
        // false without an owner, true outside a draft, and for a draft true unless it is a custom
        // draft.
        return RefreshTarget(
            uuid,
            if (type == Profile.Type.File) 0L else pending?.interval ?: imported?.interval ?: 0L,
            config.takeIf { it.isFile }?.lastModified(),
            when {
                owner == null -> false
                !draft -> true
                else -> !ManagedProfiles.isCustomDraft(uuid)
            },
            fastRefresh,
        )
    }

    suspend fun recover(context: Service) {
        profileLock.withLock { ManagedProfiles.recoverAll(context, fastRefresh) }
    }

    /**
     * Binds a Url profile to a managed account generation and returns false for a missing row or
     * any other type. When the owner changes, the profile's schedule is cancelled and derived
     * again under the new ownership.
     */
    suspend fun bindManaged(
        context: RemoteService,
        uuid: UUID,
        accountGeneration: Long,
        requireTrial: Boolean,
    ): Boolean {
        profileLock.withLock {
            val previous = ManagedProfiles.owner(context, uuid)
            val type = Database.database.openPendingDao().queryByUUID(uuid)?.type
                ?: Database.database.openImportedDao().queryByUUID(uuid)?.type
                ?: return false
            if (type != Profile.Type.Url) return false
            val bound = ManagedProfiles.bind(context, uuid, accountGeneration, requireTrial)
            if (bound && previous != ManagedProfiles.owner(context, uuid)) {
                ProfileRefreshSchedule.cancel(context, uuid)
                restoreLocked(context, uuid)
            }
            return bound
        }
    }

    /**
     * Returns null whenever fastRefresh is off. The generation comes from expectedGeneration, or
     * else from the current owner; with neither, the result is null.
     */
    suspend fun candidateForTrial(
        context: Service,
        uuid: UUID,
        expectedGeneration: Long?,
    ): ProfileCandidate? {
        profileLock.withLock {
            if (!fastRefresh) return null
            val generation = expectedGeneration
                ?: ManagedProfiles.owner(context, uuid)?.accountGeneration
                ?: return null
            return ManagedProfiles.trial(context, uuid, generation)
        }
    }

    /**
     * Re-arms the schedule after a retry hint. An unschedulable profile is cancelled and a
     * candidate-processor target is restored. A legacy target with an interval under 15 minutes,
     * including 0, is cancelled, and any other is replaced with a schedule starting now.
     */
    suspend fun retryHint(context: Context, uuid: UUID) {
        profileLock.withLock {
            val target = target(context, uuid, false)
            if (target == null) {
                ProfileRefreshSchedule.cancel(context, uuid)
            } else if (target.useCandidateProcessor) {
                ProfileRefreshSchedule.restore(context, target)
            } else {
                val now = System.currentTimeMillis()
                if (target.intervalMs < TimeUnit.MINUTES.toMillis(15)) {
                    ProfileRefreshSchedule.cancel(context, target.uuid)
                } else {
                    ProfileRefreshSchedule.replace(context, target, true, now)
                }
            }
        }
    }

    /**
     * Records which candidate attempt the engine is running, with null meaning none.
     */
    internal suspend fun engineLoaded(context: ContextWrapper, candidate: ProfileCandidate?) {
        profileLock.withLock {
            val previous = ManagedProfiles.engineDirectory
            ManagedProfiles.engineDirectory = candidate?.attemptId
            // Trial directories are cleaned only when a previously recorded attempt is replaced,
            // including by null; setting the first value cleans nothing.
            if (previous != null && previous != ManagedProfiles.engineDirectory) {
                ManagedProfiles.cleanTrialDirectories(context)
            }
        }
    }

    suspend fun endTrial(
        context: RemoteService,
        candidate: ProfileCandidate,
        commit: Boolean,
    ): Boolean {
        profileLock.withLock { return ManagedProfiles.endTrial(context, candidate, commit) }
    }

    /**
     * Runs block under profileLock with the profile's schedule cancelled, and refuses profiles
     * whose owner is not allowed. With closeTrials the block runs in a Room transaction; without
     * it, the managed state is invalidated first.
     */
    internal suspend fun <T> edit(
        context: Context,
        uuid: UUID,
        closeTrials: Boolean,
        block: suspend () -> T,
    ): T {
        profileLock.withLock {
            val owner = ManagedProfiles.owner(context, uuid)
            if (owner != null) {
                if (!owner.allowed) {
                    throw IllegalStateException("Profile unavailable")
                }
                if (!closeTrials) {
                    ManagedProfiles.invalidate(context, uuid, true, false)
                }
            }
            ProfileRefreshSchedule.cancel(context, uuid)
            try {
                return if (closeTrials) {
                    Database.database.withTransaction { block() }
                } else {
                    block()
                }
            } finally {
                // Runs even when block throws, so the schedule is always derived again from
                // whatever state block left behind.
                restoreLocked(context, uuid)
            }
        }
    }

    /**
     * Switches fast refresh and reconciles every managed profile: each is invalidated, its
     * schedule is cancelled and then restored under the new setting.
     */
    suspend fun setFastRefresh(context: RemoteService, enabled: Boolean) {
        profileLock.withLock {
            // Skips only when the value is unchanged and the last switch completed; a switch
            // interrupted by an exception is run again.
            if (fastRefresh == enabled && switchReconciled) return
            fastRefresh = enabled
            switchReconciled = false
            ManagedProfiles.records.uuids().forEach { uuid ->
                ManagedProfiles.invalidate(context, uuid, true, true)
                ProfileRefreshSchedule.cancel(context, uuid)
                restoreLocked(context, uuid)
            }
            switchReconciled = true
        }
    }

    suspend fun revokeAccount(
        context: RemoteService,
        userID: Long,
    ) {
        profileLock.withLock {
            ManagedProfiles.revokeAccount(context, userID)
        }
    }

    suspend fun restoreSchedule(context: Context, uuid: UUID) {
        profileLock.withLock { restoreLocked(context, uuid) }
    }

    /**
     * Caller must hold profileLock. Cancels the schedule when target returns null, and otherwise
     * restores it from the current target.
     */
    private suspend fun restoreLocked(context: Context, uuid: UUID) {
        val target = target(context, uuid, false)
        if (target == null) {
            ProfileRefreshSchedule.cancel(context, uuid)
        } else {
            ProfileRefreshSchedule.restore(context, target)
        }
    }

    /**
     * Handles an alarm that was not run. When the profile is still schedulable, and is not a
     * custom draft under the candidate path, it claims the ticket and finishes it at once so the
     * schedule moves on.
     */
    suspend fun alarmRejected(context: Context, uuid: UUID, ticket: Long?) {
        profileLock.withLock {
            val target = target(context, uuid, false)
            if (
                target != null &&
                (!target.useCandidateProcessor || !ManagedProfiles.isCustomDraft(uuid))
            ) {
                ProfileRefreshSchedule.claim(context, target, ticket, true)?.let {
                    ProfileRefreshSchedule.finish(context, target, it, true)
                }
            }
        }
    }

    /**
     * Throws IllegalStateException when the run has been superseded: its ticket is no longer
     * current, the owner changed, or a managed run was started under a different fastRefresh than
     * now.
     */
    suspend fun checkCurrent(context: Context, run: Run) {
        if (
            !ProfileRefreshSchedule.isCurrent(context, run.uuid, run.ticket) ||
            ManagedProfiles.owner(context, run.uuid) != run.owner ||
            run.target.managed && run.target.fastRefresh != fastRefresh
        ) error("Profile update superseded")
    }

    // ticketOnly: only verify the schedule ticket instead of the full ownership check
    private suspend fun finishLocked(context: Context, run: Run, ticketOnly: Boolean) {
        if (ticketOnly) {
            check(ProfileRefreshSchedule.isCurrent(context, run.uuid, run.ticket))
        } else {
            checkCurrent(context, run)
        }
        // The target is derived again after the commit, so the next schedule follows the profile's
        // new state, or is cancelled if it can no longer be refreshed.
        val latest = target(context, run.uuid, false)
        if (latest == null) ProfileRefreshSchedule.cancel(context, run.uuid)
        else ProfileRefreshSchedule.finish(context, latest, run.ticket, false)
    }

    /**
     * Starts a refresh or joins the one already running for uuid. Returns true when the legacy
     * path completed and false when the candidate path ran or the refresh was declined. When the
     * refresh is unavailable, automatic calls get false and manual calls get an exception.
     */
    suspend fun refresh(
        context: Context,
        uuid: UUID,
        callback: IFetchObserver? = null,
        automatic: Boolean = false,
        applyPending: Boolean = false,
        clearFailedMemory: Boolean = false,
        generation: Long? = null,
    ): Boolean {
        // Yields (run, run) for a new lane the caller must execute, (run, null) to join an
        // existing one, or null when nothing can start.
        val run = profileLock.withLock {
            val owner = ManagedProfiles.owner(context, uuid)
            if (!applyPending && owner != null && !owner.allowed) return false
            if (!applyPending && owner != null && fastRefresh && ManagedProfiles.isCustomDraft(uuid)) {
                return false
            }
            // A manual refresh of an unmanaged profile needs an imported Url row with an https
            // source; otherwise only the schedule is restored and false is returned.
            if (!applyPending && !automatic && owner == null) {
                val imported = Database.database.openImportedDao().queryByUUID(uuid)
                if (imported == null || imported.type != Profile.Type.Url || !imported.source.startsWith("https://", ignoreCase = true)) {
                    restoreLocked(context, uuid)
                    return false
                }
            }
            if (clearFailedMemory && owner != null) {
                ManagedProfiles.clearRejectedHash(context, uuid)
            }
            // Manual calls join a running lane whose ticket is still current; automatic calls
            // never join and go on to claim a ticket of their own.
            running[uuid]?.takeIf { !automatic && ProfileRefreshSchedule.isCurrent(context, uuid, it.ticket) }?.let {
                return@withLock it to null
            }
            // A run is a draft when applyPending is set, or when an owned profile has no imported
            // row or is a committed draft under fast refresh.
            val draft = applyPending || owner != null && (!Database.database.openImportedDao().exists(uuid) ||
                fastRefresh && ManagedProfiles.isCommittedDraft(uuid))
            // Automatic refreshes of drafts that would use the legacy path are skipped; a missing
            // target is a silent skip for automatic calls and an error for manual ones.
            val target = target(context, uuid, draft)
                ?.takeIf { !(automatic && draft && !it.useCandidateProcessor) }
                ?: return@withLock if (automatic) null else error("Profile unavailable")
            val pending = if (draft) Database.database.openPendingDao().queryByUUID(uuid) else null
            if (draft && pending == null) error("Pending profile unavailable")
            pending?.let(::enforceFieldValid)
            val url = pending?.source ?: Database.database.openImportedDao().queryByUUID(uuid)?.source
                ?: return@withLock null
            if (applyPending && target.useCandidateProcessor) ManagedProfiles.markDraftCommit(uuid)
            // A null ticket means the schedule refused this claim, so no run starts.
            val ticket = ProfileRefreshSchedule.claim(context, target, generation, automatic) ?: return@withLock null
            val next = Run(
                uuid = uuid,
                owner = owner,
                target = target,
                ticket = ticket,
                pending = draft,
                source = if (target.useCandidateProcessor && pending != null) ProfileSources.takeFetch(uuid, url) else url,
                closingTrials = if (target.useCandidateProcessor) emptyList() else ManagedProfiles.trialDrain(uuid),
            )
            running[uuid] = next
            next to next
        } ?: if (automatic) return false else error("Profile update unavailable")
        val (current, exclusive) = run
        // A joiner awaits the running lane, and its exception is rethrown to the joiner too. If
        // applyPending was asked for but the joined run was not a draft run, refresh is called
        // again with only the callback and clearFailedMemory passed on.
        exclusive ?: return current.completion.await().let { completed ->
            if (!applyPending || current.pending) completed
            else refresh(context, uuid, callback, clearFailedMemory = clearFailedMemory)
        }
        return try {
            try {
                // Ownership may change while trials close, so the run is checked again before
                // fetching.
                if (current.closingTrials.isNotEmpty()) {
                    current.closingTrials.forEach { it.await() }
                    profileLock.withLock { checkCurrent(context, current) }
                }
                if (current.target.useCandidateProcessor) {
                    fetchCandidate(context, current, callback)
                } else {
                    // An owned profile whose target is not managed commits its source as custom.
                    // Its finish then checks only the ticket, skipping the owner comparison.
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
                // On failure the ticket is finished even if the coroutine is cancelled, and
                // waiting joiners receive the same error before it is rethrown.
                try {
                    withContext(NonCancellable) { failureBlock(context, uuid, current) }
                } finally {
                    current.completion.completeExceptionally(error)
                }
                throw error
            }
        } finally {
            // Always removes the lane, but only if running still maps uuid to this exact Run.
            withContext(NonCancellable) { completionBlock(uuid, current) }
        }
    }

    /**
     * Deletes a profile under profileLock. It drops any cached fetch source, clears it as the
     * active profile, cancels its schedule and rebinds a managed owner without requiring a trial.
     * It then removes both database rows and both directories, and throws IllegalStateException if
     * a directory cannot be removed.
     */
    suspend fun delete(context: Context, uuid: UUID) = profileLock.withLock {
        synchronized(ProfileSources) { ProfileSources.fetches.remove(uuid) }
        val store = ServiceStore(context)
        if (store.activeProfile == uuid) {
            ManagedProfiles.invalidateActiveTrials()
            store.activeProfile = null
        }
        ProfileRefreshSchedule.cancel(context, uuid)
        ManagedProfiles.owner(context, uuid)?.let { check(ManagedProfiles.bind(context, uuid, it.accountGeneration, false)) }
        Database.database.openImportedDao().remove(uuid)
        Database.database.openPendingDao().remove(uuid)

        val pending = context.pendingDir.resolve(uuid.toString())
        val imported = context.importedDir.resolve(uuid.toString())

        check(pending.deleteRecursively())
        check(imported.deleteRecursively())
        ManagedProfiles.delete(context, uuid)

        sendProfileChanged(context,uuid)
        Unit
    }

    /**
     * Runs block, then reads the pending row as it stands afterwards. For a Url profile it marks a
     * custom draft when owned, or unmanages it otherwise, and throws if that call returns false.
     */
    private suspend fun <T> editWithOwner(
        block: suspend () -> T,
        uuid: UUID,
        owner: ManagedOwner?,
        context: Context
    ): T {
        val result = block()
        val original = Database.database.openPendingDao().queryByUUID(uuid)
        if (original?.type == Profile.Type.Url) {
            if (owner != null) check(ManagedProfiles.markCustomDraft(context, uuid))
            else check(ManagedProfiles.unmanage(context, uuid))
        }
        return result
    }

    /**
     * Goes through edit with closeTrials, so block runs in a transaction under profileLock, and
     * the owner is read once the lock is held.
     */
    internal suspend fun <T> editDraft(context: Context, uuid: UUID, block: suspend () -> T): T =
        edit(context, uuid, true) { editWithOwner(block, uuid, ManagedProfiles.owner(context, uuid), context) }

    /**
     * Ends a service trial under profileLock. measured is invoked only when fastRefresh is on and
     * the candidate's profile is the active one; otherwise the result stays Neutral.
     */
    internal suspend fun finishServiceTrial(
        context: Service,
        candidate: ProfileCandidate,
        measured: () -> AttemptResult,
    ): AttemptResult = profileLock.withLock {
        var result = AttemptResult.Neutral

        try {
            var measuredResult = AttemptResult.Neutral
            // Example: fastRefresh off means measured is never called, the result is Neutral, and
            // the trial is committed.
            if (
                fastRefresh &&
                ManagedProfiles.activeUuid(context) == candidate.uuid
            ) {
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
            ManagedProfiles.endTrial(context, candidate, result != AttemptResult.Failed)
            throw e
        }

        // Every result except Failed commits the trial; Failed ends it without committing.
        val committed = result != AttemptResult.Failed
        ManagedProfiles.endTrial(context, candidate, committed)

        result
    }

    /**
     * Drops an uncommitted pending draft and reports whether its directory was deleted. It returns
     * true without changes when a committed draft exists or no pending row is present.
     */
    internal suspend fun release(context: RemoteService, uuid: UUID): Boolean = profileLock.withLock {
        ManagedProfiles.recover(context, uuid)
        if (ManagedProfiles.hasCommittedDraft(context, uuid)) return@withLock true
        if (Database.database.openPendingDao().queryByUUID(uuid) == null) return@withLock true
        synchronized(ProfileSources) { ProfileSources.fetches.remove(uuid) }
        ManagedProfiles.discard(context, uuid)
        ProfileRefreshSchedule.cancel(context, uuid)
        Database.database.openPendingDao().remove(uuid)
        // The managed record is deleted only when no imported profile remains to keep it.
        if (!Database.database.openImportedDao().exists(uuid))
            ManagedProfiles.delete(context, uuid)
        val deleted = context.pendingDir.resolve(uuid.toString()).deleteRecursively()
        restoreLocked(context, uuid)
        return@withLock deleted
    }

    /**
     * Returns true only when fastRefresh is on and the submission was promoted; with fastRefresh
     * off, submit is never called.
     */
    internal suspend fun submitEvidence(
        context: RemoteService,
        candidate: ProfileCandidate,
        authenticated: Boolean,
        firstData: Boolean,
        samePath: Boolean,
    ): Boolean {
        return profileLock.withLock {
            fastRefresh && ManagedProfiles.submit(
                context,
                candidate,
                authenticated,
                firstData,
                samePath,
            ) == ManagedTrialResult.Promoted
        }
    }

    /**
     * Forwards a status to the observer. The first exception from the observer drops it, so later
     * statuses are not sent to it.
     */
    private inline fun reportFetchStatus(callback: Ref.ObjectRef<IFetchObserver?>, status: FetchStatus) {
        try {
            callback.element?.updateStatus(status)
        } catch (e: Exception) {
            callback.element = null
            Log.w("Report fetch status class=${e.javaClass.simpleName}")
        }
    }

    private val normalizeCandidateUrl = ApiCandidatePolicy::normalizeBaseUrl

    /**
     * Failure-path finish: does nothing if the ticket is no longer current; otherwise cancels the
     * schedule or finishes the ticket with the flag true, where the success path passes false.
     */
    private suspend fun Context.refreshTarget(uuid: UUID, run: Run) = profileLock.withLock {
        if (!ProfileRefreshSchedule.isCurrent(this, uuid, run.ticket)) return@withLock

        val target = target(this, uuid, false)
        if (target == null) {
            ProfileRefreshSchedule.cancel(this, uuid)
        } else {
            ProfileRefreshSchedule.finish(this, target, run.ticket, true)
        }
    }

    /**
     * Identity comparison keeps a newer Run registered for the same uuid from being removed.
     */
    private suspend fun UUID.stopLane(run: Run) = profileLock.withLock {
        if (running[this] === run) running -= this
    }

    private suspend fun Context.refreshCheckCurrent(run: Run) {
        checkCurrent(this, run)
    }

    private suspend fun failureBlock(context: Context, uuid: UUID, run: Run) = context.refreshTarget(uuid, run)

    private suspend fun completionBlock(uuid: UUID, run: Run) = uuid.stopLane(run)

    /**
     * Both legacy blocks run checkCurrent for the run; fetchLegacy calls them under profileLock
     * just before committing.
     */
    private fun legacyBlock(context: Context, run: Run): suspend () -> Unit = { context.refreshCheckCurrent(run) }

    private fun pendingLegacyBlock(context: Context, run: Run): suspend () -> Unit = { context.refreshCheckCurrent(run) }

    private suspend fun applyLegacy(
        context: Context,
        uuid: UUID,
        callback: IFetchObserver?,
        commitsCustomSource: Boolean,
        check: suspend () -> Unit,
    ) {
        val snapshot = Database.database.openPendingDao().queryByUUID(uuid) ?: error("Pending profile unavailable")
        fetchLegacy(context, snapshot, callback, commitsCustomSource, context.pendingDir.resolve(uuid.toString()), check)
    }

    /**
     * Refreshes an imported profile by snapshotting its row as a Pending, so fetchLegacy handles
     * imported and pending profiles the same way. Local files come from the imported directory.
     */
    private suspend fun updateLegacy(context: Context, uuid: UUID, callback: IFetchObserver?, check: suspend () -> Unit) {
        val imported = Database.database.openImportedDao().queryByUUID(uuid) ?: error("Profile unavailable")
        val snapshot = Pending(
            imported.uuid, imported.name, imported.type, imported.source, imported.interval,
            imported.upload, imported.download, imported.total, imported.expire, imported.createdAt,
        )
        fetchLegacy(context, snapshot, callback, false, context.importedDir.resolve(uuid.toString()), check)
    }

    /**
     * Fetches (or, for file profiles, takes from [local]) the configuration into a fresh workspace,
     * lets the core validate it, and commits it over the imported profile.
     */
    private suspend fun fetchLegacy(
        context: Context,
        snapshot: Pending,
        callback: IFetchObserver?,
        commitsCustomSource: Boolean,
        local: File,
        check: suspend () -> Unit,
    ) {
        // Mutable holders start from the stored subscription values and are updated from the fetch
        // callback; any field the fetch does not report keeps its stored value.
        val observer = Ref.ObjectRef<IFetchObserver?>().apply { element = callback }
        val upload = Ref.LongRef().apply { element = snapshot.upload }
        val download = Ref.LongRef().apply { element = snapshot.download }
        val total = Ref.LongRef().apply { element = snapshot.total }
        val expire = Ref.LongRef().apply { element = snapshot.expire }
        ProfileFetchWorkspace(context.filesDir.resolve("processing")).use { workspace ->
            workspace.directory.mkdirs()
            // Only Url profiles fetch remotely. With an empty URL the existing local directory, if
            // any, is copied into the workspace, and Clash validates that copy instead.
            val url = if (snapshot.type == Profile.Type.Url) subscriptionFetchUrl(context, snapshot.source) else ""
            if (url.isEmpty() && local.isDirectory) local.copyRecursively(workspace.directory, true)
            val validation = Clash.fetchAndValid(workspace.directory, url, true) { status ->
                status.subUpload?.let { upload.element = it }
                status.subDownload?.let { download.element = it }
                status.subTotal?.let { total.element = it }
                status.subExpire?.let { expire.element = it }
                reportFetchStatus(observer, status)
            }
            // The pending validation is stored on the workspace before waiting on it, so the
            // workspace holds the running fetch while it is awaited.
            workspace.fetch = validation
            validation.await()
            // The fetch ran without profileLock, so check() verifies the run is still current
            // before anything is committed.
            profileLock.withLock {
                check()
                val old = Database.database.openImportedDao().queryByUUID(snapshot.uuid)
                val directory = context.importedDir.resolve(snapshot.uuid.toString())
                // The comparison with the imported directory is passed on as changed, so
                // finishProfileApply knows whether the content differs.
                val changed = !profileDirectoriesHaveSameContent(workspace.directory, directory)
                finishProfileApply(changed, workspace, directory, snapshot, upload, download, total, expire, old, context, commitsCustomSource)
            }
        }
    }
}
