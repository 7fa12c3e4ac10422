/*
 * Shows the proxy server list for the active profile. It first puts up a placeholder loading
 * screen, then polls the Clash core until the first group has members. After that it swaps in the
 * full design and starts a reload and a group health check side by side. The main loop picks
 * between service events and design requests. Selections go through selectServer, which writes the
 * chosen node and the recent-server history to preferences. doReload refreshes the first group's
 * state, passes delay counts to the stale-subscription policy and saves a catalog snapshot.
 * currentNames, currentStates and currentUnorderedStates are shared by all these coroutines and
 * stay index-aligned. When no live groups exist, a cached or offline catalog from
 * loadCachedCatalog stands in for live data.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.github.kr328.clash.common.util.setUUID
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.util.pickAutoGroup
import com.github.kr328.clash.design.CachedNodeCatalog
import com.github.kr328.clash.design.CachedNodeCatalogPolicy
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.ProxyDesign
import com.github.kr328.clash.design.model.ProxyState
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.design.util.syncScrollableContentWithChrome
import com.github.kr328.clash.network.sharedGson
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.ProfileReceiver
import com.github.kr328.clash.util.componentName
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ProxyActivity : BaseActivity<ProxyDesign>() {
    /**
     * Group names in display order, set once in main. doReload compares fresh names against this
     * list and restarts the activity on any difference, so index 0 stays the group chosen by
     * prioritizeUsableSelectorGroup.
     */
    var currentNames: List<String> = emptyList()
    /**
     * One mutable state per group, parallel to currentNames by index. Entries start as "?" and
     * their now field is overwritten by selectServer and doReload.
     */
    var currentStates: List<ProxyState> = emptyList()
    /**
     * Holds the same ProxyState objects keyed by group name, so a change made through either view
     * shows in both. doReload uses it to refresh sub-groups listed inside the first group.
     */
    var currentUnorderedStates: Map<String, ProxyState> = emptyMap()
    /**
     * A single instance for the activity's lifetime, so whatever state the policy keeps carries
     * across reloads.
     */
    val staleProfileRefreshPolicy = StaleProfileRefreshPolicy()
    // 限制 doReload 中并发的 Clash 查询数量
    val reloadLock = Semaphore(10)

    override suspend fun main() {
        // ProxyActivity 属于底部"服务器"tab，尽早设置标题、预置加载态。
        setTitle(getString(R.string.nav_servers))
        // Placeholder design with no mode and no proxies. It fills the tab during the wait of up
        // to fifteen seconds and is replaced later.
        val preSetupDesign = ProxyDesign(
            activity = this,
            mode = null,
            proxies = emptyList(),
            uiStore = uiStore,
            initialNetworkWarning = true,
        )
        setContentDesign(preSetupDesign)
        setupCommonBottomNavigation(this, preSetupDesign.root, BottomNavTab.Servers)
        preSetupDesign.root.findViewById<View>(R.id.activity_bar_close_view)?.visibility = View.GONE
        preSetupDesign.root.findViewById<TextView>(R.id.activity_bar_title_view)?.text =
            getString(R.string.nav_servers)
        // Only the loading indicator shows; list, search, sort, menu and URL-test controls stay
        // hidden or disabled, because no loop reads this placeholder's requests.
        preSetupDesign.binding.catalogLoading.visibility = View.VISIBLE
        preSetupDesign.binding.baseSwipeRefreshLayout.visibility = View.GONE
        preSetupDesign.binding.searchView.isEnabled = false
        preSetupDesign.binding.proxySortContainer.visibility = View.GONE
        preSetupDesign.binding.menuView.isEnabled = false
        preSetupDesign.binding.urlTestView.visibility = View.GONE

        // Returns at once with empty names when Clash is not running.
        val ready = waitUntilReady()

        currentNames = ready.names
        currentStates = currentNames.map { ProxyState("?") }
        // Links each name to its state by index; if two groups shared a name, the map would keep
        // only the later state.
        currentUnorderedStates = currentNames.indices.associate { idx ->
            currentNames[idx] to currentStates[idx]
        }

        Log.d("NODE_TEST", "[NODE_INIT] first names size=" + currentNames.size + 
            " | waited=" + ready.waitedMs + "ms | totalNodes=" + ready.totalNodes)

        // With a recent_server extra, the activity only selects that server: it shows a toast on
        // failure and finishes without showing the list.
        val selectNodeName = intent.getStringExtra("recent_server")
        // The cached catalog is loaded only when there are no live group names. With live names it
        // stays null and selection goes through Clash.
        val cachedCatalog = if (currentNames.isEmpty()) {
            // For the recent-server shortcut, the stored JSON snapshot is ignored, so
            // OfflineNodeCatalog falls back to its other source.
            loadCachedCatalog(removeBrokenInjectedSnapshot = selectNodeName != null)
        } else {
            null
        }
        if (selectNodeName != null) {
            // runCatching turns any thrown error into a failed selection, so the user sees the
            // toast instead of an uncaught exception.
            val selected = runCatching { selectServer(selectNodeName, cachedCatalog) }.getOrDefault(false)
            if (!selected) {
                Toast.makeText(this, R.string.recent_server_unavailable, Toast.LENGTH_SHORT).show()
            }
            finish()
            return
        }

        // The real design replaces the placeholder; the network warning is on only when cached
        // data is shown.
        val design = ProxyDesign(
            activity = this,
            mode = ready.mode,
            proxies = currentNames,
            uiStore = uiStore,
            initialNetworkWarning = cachedCatalog != null,
        )
        setContentDesign(design)
        val navigationContainer = design.root.findViewById<View>(R.id.bottom_nav_container)
        syncScrollableContentWithChrome(
            design.root.findViewById(R.id.base_swipeRefreshLayout),
            design.root.findViewById(R.id.activity_bar_layout),
            navigationContainer,
        )
        setupCommonBottomNavigation(this, design.root, BottomNavTab.Servers)
        design.root.findViewById<View>(R.id.activity_bar_close_view)?.visibility = View.GONE
        design.root.findViewById<TextView>(R.id.activity_bar_title_view)?.text =
            getString(R.string.nav_servers)

        // Offline path: show the cached node list and mark it as shown for timing.
        if (cachedCatalog != null) {
            design.showCachedCatalog(cachedCatalog)
            NNTiming.mark("server_list_shown")
        }

        // Live path: the reload and the health check run in separate coroutines. runGroupUrlTest
        // calls doReload again when it finishes, so group 0 is reloaded twice: once right away and
        // once after the check.
        if (currentNames.isNotEmpty()) {
            launch {
                doReload(0, design, "[NODE_INIT]")
            }
            launch {
                runGroupUrlTest(currentNames[0], design, "initialTest")
            }
        } else if (cachedCatalog == null && NodeListLoading.active.value) {
            design.binding.emptyView.setText(R.string.connection_status_loading)
            launch {
                while (NodeListLoading.active.value) {
                    delay(300)
                }
                startActivity(ProxyActivity::class.intent)
                finish()
            }
        } else {
            Log.w("NODE_TEST", "[NODE_INIT] no groups after ready — UI shows empty state")
        }

        // Each select handles exactly one event or request; the loop runs until the activity scope
        // is cancelled.
        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        // These events close the screen without reopening it.
                        Event.ServiceRecreated, Event.ClashStop, Event.ProfileLoaded -> {
                            finish()
                        }
                        // Relaunching rebuilds every list and state from the new profile.
                        Event.ProfileChanged -> {
                            startActivity(ProxyActivity::class.intent)
                            finish()
                        }
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        // Runs in its own coroutine, so the loop keeps receiving while Clash is
                        // queried.
                        ProxyDesign.Request.ReloadAll -> launch {
                            doReload(0, design, "[NODE_TEST]")
                        }
                        is ProxyDesign.Request.Select -> launch {
                            selectServer(it.name, cachedCatalog)
                            doReload(0, design, "[NODE_TEST]")
                        }
                        is ProxyDesign.Request.UrlTest -> {
                            // Set before launching, and reset to false by the doReload that
                            // follows the health check.
                            design.urlTesting = true
                            launch {
                                runGroupUrlTest(currentNames[it.index], design, "testAllNodes")
                            }
                        }
                        else -> ProxyRequestHandler(this@ProxyActivity, cachedCatalog, design).handle(it)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the active profile cannot be queried. Otherwise it parses the stored JSON
     * snapshot and keeps it only if CachedNodeCatalogPolicy accepts it for this profile id at the
     * current time; a parse error yields null. OfflineNodeCatalog.load then chooses between that
     * snapshot and a catalog built lazily from the profile file.
     */
    suspend fun loadCachedCatalog(removeBrokenInjectedSnapshot: Boolean): CachedNodeCatalog? {
        val profile = runCatching { withProfile { queryActive() } }.getOrNull() ?: return null
        val cached = runCatching {
            val raw = PreferenceManager.prefs.getString("cachedNodeCatalogJson", "") ?: ""
            sharedGson.fromJson(raw, CachedNodeCatalog::class.java)
                ?.takeIf {
                    CachedNodeCatalogPolicy.isUsable(it, profile.uuid.toString(), System.currentTimeMillis())
                }
        }.getOrNull()
        return OfflineNodeCatalog.load(
            cachedCatalog = if (removeBrokenInjectedSnapshot) null else cached,
            profileId = profile.uuid.toString(),
            profileName = profile.name,
            profileUpdatedAt = profile.updatedAt,
            now = System.currentTimeMillis(),
            loadRemoteProfileCatalog = { OfflineNodeCatalog.fromProfileFile(profile) },
        )
    }

    /**
     * names may be empty and mode may be null. totalNodes counts only the members of names[0],
     * sub-groups included. waitedMs is the time spent polling.
     */
    data class ReadyResult(
        val names: List<String>,
        val mode: TunnelState.Mode?,
        val totalNodes: Int,
        val waitedMs: Long,
    )

    /**
     * Polls every 500 ms until the live, prioritized first group reports at least one member;
     * errors are logged and treated as not ready. It stops early with an empty result if Clash
     * stops running. elapsed counts only sleep time, so the real wait is longer than fifteen
     * seconds.
     */
    suspend fun waitUntilReady(): ReadyResult {
        if (!Remote.broadcasts.clashRunning) {
            return ReadyResult(emptyList(), null, 0, 0L)
        }
        val timeout = 15_000L
        val interval = 500L
        var elapsed = 0L

        Log.d("NODE_TEST", "[NODE_INIT] waitUntilReady start")

        /**
         * elapsed is checked after each attempt, so attempts run at 0, 500, …, 15000 ms, which is
         * 31 in all before the loop breaks.
         */
        while (true) {
            if (!Remote.broadcasts.clashRunning) {
                return ReadyResult(emptyList(), null, 0, elapsed)
            }
            try {
                val mode = withClash { fetchMode() }
                // Uses fetchLiveNames while polling; the timeout path below uses fetchNames.
                val names = prioritizeUsableSelectorGroup(withClash { fetchLiveNames() })
                if (names.isNotEmpty()) {
                    val group = withClash { groupByName(names[0], "") }
                    val nodeCount = group.proxies.size

                    Log.d("NODE_TEST", "[NODE_INIT] ready check | waited=" + elapsed +
                        "ms | groups=" + names.size + " | totalNodes=" + nodeCount)

                    if (nodeCount > 0) {
                        Log.d("NODE_TEST", "[NODE_INIT] clash READY | waited=" + elapsed +
                            "ms | groups=" + names.size + " | totalNodes=" + nodeCount)
                        return ReadyResult(names, mode, nodeCount, elapsed)
                    }
                } else {
                    Log.d("NODE_TEST", "[NODE_INIT] ready check | waited=" + elapsed +
                        "ms | groups=0 (Clash not ready yet)")
                }
            } catch (e: Exception) {
                Log.d("NODE_TEST", "[NODE_INIT] ready check error | waited=" + elapsed + "ms | " + e.message)
            }

            if (elapsed >= timeout) {
                break
            }

            delay(interval)
            elapsed += interval
        }

        /**
         * After a timeout, one last attempt is made, and each part fails separately: mode becomes
         * null, names become empty, and totalNodes becomes 0.
         */
        Log.w("NODE_TEST", "[NODE_INIT] waitUntilReady TIMEOUT after " + elapsed + "ms — proceeding with current state")
        val mode = try {
            withClash { fetchMode() }
        } catch (e: Exception) {
            null
        }
        val names = try {
            prioritizeUsableSelectorGroup(withClash { fetchNames() })
        } catch (e: Exception) {
            emptyList()
        }
        if (names.isEmpty()) {
            return ReadyResult(names, mode, 0, elapsed)
        }
        val totalNodes = try {
            withClash { groupByName(names[0], "") }.proxies.size
        } catch (e: Exception) {
            0
        }
        return ReadyResult(names, mode, totalNodes, elapsed)
    }

    /**
     * Returns true once the selection is recorded in preferences. With Clash running, the name
     * must be a member of group 0, and it is applied either as an auto selection or as a direct
     * patch. Otherwise the name must be in the cached catalog and is recorded without contacting
     * Clash.
     */
    suspend fun selectServer(name: String, cachedCatalog: CachedNodeCatalog?): Boolean {
        val group = currentNames.getOrNull(0)
        var selectedNodeName = ""
        // This switch turns on auto-group handling and the unavailable-server toast.
        val simpleMode = PreferenceManager.recoverySwitches.readyUnify
        var autoSelectRequested = false

        if (group != null && Remote.broadcasts.clashRunning) {
            val proxies = withClash { proxiesOf(group, PreferenceManager.selectnodeName) }
            // Rejects names that are not in group 0, such as stale entries from the recent list.
            if (proxies.none { it.name == name }) return false

            // Only in simple mode, and only when the chosen entry is itself a group equal to
            // pickAutoGroup's pick, is the selection treated as automatic.
            val autoTarget = if (simpleMode) {
                proxies.firstOrNull { it.name == name }
                    ?.takeIf { it.isGroup && name == pickAutoGroup(proxies) }
                    ?.name
            } else null

            if (autoTarget != null) {
                // The helper returns a string outcome. "group" patches the selector to the auto
                // group, "fallback" uses the node that Clash reports for the group, and any other
                // value fails the selection.
                when (selectAutoWithSingleStaleRetry(
                    group = group,
                    autoSelector = autoTarget,
                    probeBeforeRetry = true,
                    recreateActiveChain = { withClash { clearSelections() } },
                    applyAutoSelector = { targetGroup, selector, _, _ ->
                        withClash { patchSelector(targetGroup, selector) }
                    },
                )) {
                    "group" -> {
                        autoSelectRequested = true
                        // Index 0 exists because a non-null group means currentNames, and
                        // therefore currentStates, are non-empty.
                        currentStates[0].now = autoTarget
                        // Stores the node the auto group resolves to, not the group name; this is
                        // empty if the lookup fails.
                        selectedNodeName = runCatching {
                            withClash { resolveGroupSelection(autoTarget) }
                        }.getOrDefault("")
                    }
                    "fallback" -> {
                        val fallbackName = runCatching { withClash { fallbackName(group) } }.getOrDefault("")
                        if (fallbackName.isBlank()) return false
                        autoSelectRequested = true
                        currentStates[0].now = fallbackName
                        selectedNodeName = fallbackName
                    }
                    else -> return false
                }
            } else {
                autoSelectRequested = false
                selectedNodeName = name
                // The result is checked only in simple mode; otherwise the state is updated
                // whatever Clash returned.
                val selected = withClash { patchedSelection(group, name) }
                if (simpleMode && !selected) {
                    Toast.makeText(this, R.string.server_select_unavailable, Toast.LENGTH_SHORT).show()
                    return false
                }
                currentStates[0].now = name
            }
        } else {
            // nodeNames is preferred, and nodeTitles is used only when nodeNames is null; a null
            // catalog rejects every name.
            val surfaced = cachedCatalog?.nodeNames ?: cachedCatalog?.nodeTitles ?: emptyList()
            if (!surfaced.contains(name)) return false
            selectedNodeName = name
        }

        // Runs on every successful path, before the mode flags below are rewritten.
        clearAutoFallbackActive()
        // Auto selection stores the resolved node as both the resolved name and the selected name,
        // and passes no manual key to the suggestion tracker.
        if (autoSelectRequested) {
            val resolvedNode = selectedNodeName
            PreferenceManager.autoSelectMode = true
            PreferenceManager.autoSelectResolvedNodeName = resolvedNode
            PreferenceManager.selectnodeName = resolvedNode
            ManualServerSuggestionTracker.shared.onSelectionChanged(null, false)
        } else {
            PreferenceManager.autoSelectMode = false
            PreferenceManager.autoSelectResolvedNodeName = ""
            // 最近使用的服务器：去空、去重、排除自动选择，最多保留 3 个
            val recentServers = (listOf(name) + PreferenceManager.recentServerNames)
                .filter { !it.isBlank() && it != "自动选择" }
                .distinct()
                .take(3)
            PreferenceManager.prefs.edit()
                .putString("recentServerNames", sharedGson.toJson(recentServers.take(3)))
                .apply()
            PreferenceManager.selectnodeName = selectedNodeName
            // The group key is empty on the offline path, where group 0 does not exist.
            ManualServerSuggestionTracker.shared.onSelectionChanged(ManualServerKey(group ?: "", name), true)
        }
        return true
    }

    /**
     * Does nothing unless the subFastRefresh switch is on and the policy returns Refresh. It also
     * needs a stale profile uuid from the profile service. A successful refresh records its time.
     * A failed one sends a retry-hint broadcast carrying the uuid to ProfileReceiver. Cancellation
     * is rethrown, so leaving the screen never counts as a failed refresh.
     */
    suspend fun maybeRefreshStaleSubscription(
        groupName: String,
        total: Int,
        usable: Int,
        unchecked: Int,
    ) {
        if (!PreferenceManager.recoverySwitches.subFastRefresh) return
        val connectivity = getSystemService(ConnectivityManager::class.java)
        // Counts any validated non-VPN network, so the answer reflects a real underlying network
        // rather than a tunnel.
        val default = connectivity.allNetworks.any { network ->
            val capabilities = connectivity.getNetworkCapabilities(network)
            capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        }
        val now = System.currentTimeMillis()
        val tunnelConnected = Remote.broadcasts.clashRunning
        // 0 when no refresh has been recorded.
        val lastSuccessAt = PreferenceManager.prefs.getLong("lastStaleConfigRefreshAt", 0L)
        val decision = staleProfileRefreshPolicy.afterUrlTest(
            groupName = groupName,
            tunnelConnected = tunnelConnected,
            defaultNetworkAvailable = default,
            totalNodes = total,
            usableNodes = usable,
            uncheckedNodes = unchecked,
            lastSuccessfulRefreshAtMillis = lastSuccessAt,
            nowMillis = now,
        )
        if (decision != StaleProfileRefreshDecision.Refresh) return
        val uuid = withProfile { staleProfileUuid() } ?: return
        // Used only for logging. Example: 10 total, 3 usable and 2 unchecked give 5 failed; the
        // clamp stops negatives.
        val failedNodes = (total - usable - unchecked).coerceAtLeast(0)
        Log.i("NODE_TEST", "[NODE_TEST] real proxy nodes failed twice while connected (failed=" + failedNodes + ") -> refreshing subscription for stale config")
        try {
            withProfile { refreshStaleProfile(uuid) }
            PreferenceManager.lastStaleConfigRefreshAt = System.currentTimeMillis()
        } catch (e: CancellationException) {
            throw e
        } catch (cause: Exception) {
            val retryIntent = Intent("com.github.kr328.clash.service.PROFILE_RETRY_HINT")
                .setComponent(ProfileReceiver::class.componentName)
            retryIntent.setUUID(uuid)
            sendBroadcast(retryIntent)
            Log.w("NODE_TEST", "[NODE_TEST] stale-config refresh failed; retry scheduled in 15 minutes", cause)
        }
    }

    /**
     * Saves only non-group members of the reloaded group. It writes nothing if the profile query
     * fails or the policy's create returns null. loadCachedCatalog reads this key back.
     */
    suspend fun saveCachedCatalog(proxies: List<Proxy>) {
        val profile = runCatching { withProfile { queryActive() } }.getOrNull() ?: return
        val snapshot = CachedNodeCatalogPolicy.create(
            generatedAt = System.currentTimeMillis(),
            profileId = profile.uuid.toString(),
            profileName = profile.name,
            profileUpdatedAt = profile.updatedAt,
            nodeTitles = proxies.filter { !it.isGroup }.map { it.title },
            nodeNames = proxies.filter { !it.isGroup }.map { it.name },
        ) ?: return
        PreferenceManager.prefs.edit()
            .putString("cachedNodeCatalogJson", sharedGson.toJson(snapshot))
            .apply()
    }

    /**
     * Moves the first Selector group that has at least one non-group member to the front and keeps
     * the order of the rest. Candidates are queried one at a time, and a failed query counts as
     * unusable. Example: ["A","B","C"] where only "C" qualifies gives ["C","A","B"]. If none
     * qualifies, the input is returned unchanged.
     */
    suspend fun prioritizeUsableSelectorGroup(proxies: List<String>): List<String> {
        val usable = proxies.firstOrNull { name ->
            runCatching {
                val group = withClash(Dispatchers.IO) { groupByName(name, "") }
                group.type == "Selector" && group.proxies.any { !it.isGroup }
            }.getOrDefault(false)
        } ?: return proxies
        return listOf(usable) + proxies.filterNot { it == usable }
    }

    /**
     * Any error becomes an empty list, which doReload treats as a reason to skip.
     */
    suspend fun freshNames(): List<String> {
        return try {
            val names = withClash(Dispatchers.IO) { fetchNames() }
            prioritizeUsableSelectorGroup(names)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Every early return stops the refresh spinner. When names differ from currentNames, the
     * activity restarts instead of updating, because the states are index-aligned with the old
     * names. Otherwise it counts delays, runs the stale check, refreshes sub-group selections,
     * chooses the displayed now, updates the design and saves the catalog, in that order.
     */
    suspend fun doReload(index: Int, design: ProxyDesign, tag: String) {
        design.urlTesting = false
        if (!Remote.broadcasts.clashRunning) {
            design.binding.baseSwipeRefreshLayout.isRefreshing = false
            return
        }
        val names = freshNames()
        Log.d("NODE_TEST", tag + " doReload start | index=" + index + " | names=" + names.size)
        if (names.isEmpty()) {
            design.binding.baseSwipeRefreshLayout.isRefreshing = false
            Log.w("NODE_TEST", tag + " doReload skipped — names empty at reload time")
            return
        }
        if (index >= names.size) {
            design.binding.baseSwipeRefreshLayout.isRefreshing = false
            Log.w("NODE_TEST", tag + " doReload skipped — index=" + index + " out of range (names=" + names.size + ")")
            return
        }
        // List equality compares elements in order, so a reordering alone also restarts the
        // activity.
        if (names != currentNames) {
            Log.d("NODE_TEST", tag + " names changed: old=" + currentNames.size + " → new=" + names.size + " | restarting Activity")
            startActivity(ProxyActivity::class.intent)
            finish()
            return
        }

        val group = reloadLock.withPermit {
            withClash(Dispatchers.IO) { groupByName(names[index], "") }
        }

        val realNodes = group.proxies.filter { !it.isGroup }
        val total = realNodes.size
        // Example: a delay of 120 is usable, 0 is unchecked, and 65535 or more is timed out.
        // Values from 32768 to 65534, and negatives, fall in none of these counts and so count as
        // failed in the stale check.
        val usable = realNodes.count { it.delay in 1..32767 }
        val unchecked = realNodes.count { it.delay == 0 }
        val timedOut = realNodes.count { it.delay >= 65535 }
        maybeRefreshStaleSubscription(names[index], total, usable, unchecked)

        // 刷新子分组当前选中的节点，查询失败时置空
        for (proxy in group.proxies.filter { it.isGroup }) {
            // Only sub-groups that are also top-level groups have a state to update.
            val state = currentUnorderedStates[proxy.name] ?: continue
            state.now = runCatching {
                reloadLock.withPermit {
                    withClash(Dispatchers.IO) { resolveGroupSelection(proxy.name) }
                }
            }.getOrDefault("")
        }

        // Safe to index because names equals currentNames at this point.
        val state = currentStates[index]
        val selectedName = PreferenceManager.selectnodeName
        // A stored selection matching any member by name or title wins over Clash's now. For group
        // 0, an unmatched stored selection is cleared along with the auto-resolved name.
        if (selectedName.isNotEmpty() && group.proxies.any { it.name == selectedName || it.title == selectedName }) {
            state.now = selectedName
        } else {
            if (index == 0 && selectedName.isNotEmpty()) {
                PreferenceManager.selectnodeName = ""
                PreferenceManager.autoSelectResolvedNodeName = ""
            }
            state.now = group.now
        }

        // Delays are passed empty, so the design relies on the delay values carried by the
        // proxies.
        design.updateGroup(
            position = index,
            proxies = group.proxies,
            selectable = group.type == "Selector",
            state = state,
            delays = emptyMap(),
        )

        saveCachedCatalog(group.proxies)

        design.binding.baseSwipeRefreshLayout.isRefreshing = false
        NNTiming.mark("server_list_shown")
        Log.d("NODE_TEST", tag + " doReload complete | group=" + names.getOrNull(index) + " | total=" + total +
            " | usable=" + usable + " | unchecked=" + unchecked + " | timeout=" + timedOut)
    }

    /**
     * Reloads after the health check whether it succeeds or fails, which also clears urlTesting.
     * Cancellation is rethrown and skips the reload.
     */
    suspend fun runGroupUrlTest(groupName: String, design: ProxyDesign, tag: String) {
        try {
            withClash(Dispatchers.IO) { healthCheck(groupName) }
            Log.d("NODE_TEST", "[NODE_TEST] " + tag + " done | group=" + groupName)
            doReload(0, design, "[NODE_TEST]")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("NODE_TEST", "[NODE_TEST] " + tag + " error | " + e.message)
            doReload(0, design, "[NODE_TEST]")
        }
    }

}
