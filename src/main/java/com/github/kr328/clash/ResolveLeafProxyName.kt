package com.github.kr328.clash

import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.util.isSelectableLeaf
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.service.remote.IClashManager

/**
 * Follows the selected chain down to a selectable leaf only when [readyUnify] is set;
 * otherwise returns the group's current selection as is.
 */
suspend fun Proxy.resolveLeafProxyName(manager: IClashManager, activity: ProxyActivity): String {
    if (!PreferenceManager.recoverySwitches.readyUnify) {
        return manager.queryProxyGroup(name, activity.uiStore.proxySort).now
    }
    var name = this.name
    val visited = mutableSetOf<String>()
    var leaf: Proxy? = null
    // visited stops the walk when selections form a cycle; a repeated group name ends the loop
    // with no leaf, giving an empty string.
    while (visited.add(name)) {
        val group = manager.queryProxyGroup(name, activity.uiStore.proxySort) ?: break
        val current = group.proxies.firstOrNull { it.name == group.now } ?: break
        if (!current.isGroup) {
            leaf = current
            break
        }
        name = current.name
    }
    // Returns an empty string when no non-group selection is reached or the leaf fails the
    // selectable check.
    return leaf?.takeIf { isSelectableLeaf(it, true) }?.name.orEmpty()
}
