package com.github.kr328.clash

import com.github.kr328.clash.common.Global
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.util.FallbackDelayComparator
import com.github.kr328.clash.core.util.isSelectableLeaf
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import java.util.UUID

/**
 * Created on first use, so Global.application must be set before any query here runs.
 */
private val uiStore by lazy { UiStore(Global.application) }

fun IClashManager.fetchMode(): TunnelState.Mode = queryTunnelState().mode

/**
 * Groups that cannot be selected are left out when the server screen's setting says so.
 */
fun IClashManager.fetchNames(): List<String> = queryProxyGroupNames(uiStore.proxyExcludeNotSelectable)

/** The group names whose members are loaded already. */
fun IClashManager.fetchLiveNames(): List<String> =
    fetchNames().filter { queryProxyGroup(it, ProxySort.Default).proxies.isNotEmpty() }

/** [sort] names a [ProxySort]; blank uses the server screen's sort. */
fun IClashManager.groupByName(name: String, sort: String): ProxyGroup =
    queryProxyGroup(name, ProxySort.values().firstOrNull { it.name == sort } ?: uiStore.proxySort)

/** The members of [group] in the screen's sort; [selected], the stored pick, does not change them. */
fun IClashManager.proxiesOf(group: String, @Suppress("UNUSED_PARAMETER") selected: String): List<Proxy> =
    groupByName(group, "").proxies

fun IClashManager.clearSelections() = clearPurposeSelection(true)

/** Follows the current selections from [name] down to a node; a cycle ends at the last group's pick. */
fun IClashManager.resolveGroupSelection(name: String): String {
    val visited = mutableSetOf<String>()
    var current = name
    var now = ""
    // visited stops the walk the first time a group repeats, so a cycle costs one query per group.
    while (visited.add(current)) {
        val group = queryProxyGroup(current, ProxySort.Default)
        now = group.now
        // A pick that is not among the members ends the walk, and that pick is returned as it
        // stands.
        val picked = group.proxies.firstOrNull { it.name == now } ?: break
        if (!picked.isGroup) break
        current = picked.name
    }
    return now
}

/** The fastest measured node of [group], else its first node; blank when it has none. */
fun IClashManager.fallbackName(group: String): String {
    val nodes = queryProxyGroup(group, ProxySort.Default).proxies.filter { isSelectableLeaf(it, true) }
    // Only delays 1 to 65534 count as measured, and a fresh measurement wins over the stored
    // delay.
    val measured = nodes.filter { (it.measurement?.delay ?: it.delay) in 1 until 65535 }
    return (measured.minWithOrNull(FallbackDelayComparator()) ?: nodes.firstOrNull())?.name.orEmpty()
}

/** True when [name] was selected in [group] and the group now uses it. */
fun IClashManager.patchedSelection(group: String, name: String): Boolean =
    patchSelector(group, name) && queryProxyGroup(group, ProxySort.Default).now == name

/** The active profile when it is a subscription that can be fetched again. */
suspend fun IProfileManager.staleProfileUuid(): UUID? =
    queryActive()?.takeIf { it.type == Profile.Type.Url }?.uuid

suspend fun IProfileManager.refreshStaleProfile(uuid: UUID) = StaleSubscriptionRefresher(uuid)(this)
