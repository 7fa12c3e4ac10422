package com.github.kr328.clash

import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.util.isAutoSelection
import com.github.kr328.clash.core.util.isSelectableLeaf

/**
 * The when has no else branch, so adding a RefreshTrigger value fails to compile until it is
 * placed on one side.
 */
fun isAutomaticRefreshTrigger(trigger: RefreshTrigger): Boolean = when (trigger) {
    RefreshTrigger.Resume,
    RefreshTrigger.Periodic,
    RefreshTrigger.PAYMENT_SUCCESS,
    RefreshTrigger.VpnUp,
    RefreshTrigger.NetworkChanged,
    -> true
    RefreshTrigger.Initial,
    RefreshTrigger.Manual,
    RefreshTrigger.TapPower,
    RefreshTrigger.TapCountry,
    RefreshTrigger.Stop,
    RefreshTrigger.USER_CONNECTION_REPAIR,
    -> false
}

suspend fun resolveActualConnectionVerified(
    vpnStarted: Boolean,
    includeBypass: Boolean,
    apiReachable: suspend () -> Boolean,
    verifyExit: suspend () -> Boolean,
): Boolean {
    if (!vpnStarted) return false
    // Without bypass the API is reached through the tunnel, so a reachable API counts as verified
    // and verifyExit is skipped. With bypass the API goes around the tunnel; the exit check decides.
    if (!includeBypass && apiReachable()) return true
    return verifyExit()
}

fun resolveManualServerSelection(
    autoEnabled: Boolean,
    name: String,
    selectGroup: String,
    proxies: List<Proxy>,
    strictDestinationHealth: Boolean,
): ManualServerKey? {
    // A blank group or an auto selection yields no manual key.
    if (selectGroup.isBlank() || isAutoSelection(name, autoEnabled)) return null
    val proxy = proxies.firstOrNull { it.name == name } ?: return null
    if (!isSelectableLeaf(proxy, strictDestinationHealth)) return null
    return ManualServerKey(selectGroup, proxy.name)
}

suspend fun selectAutoWithSingleStaleRetry(
    actualMessage: String,
    selectGroup: String,
    egressFetchOk: Boolean,
    readFingerprint: suspend () -> Long,
    selectProxy: suspend (actualMessage: String, selectGroup: String, fingerprint: Long, egressFetchOk: Boolean) -> String,
): String {
    // The fingerprint is read again before each call, so a retry uses the current value.
    val first = selectProxy(actualMessage, selectGroup, readFingerprint(), egressFetchOk)
    if (first != "stale") return first
    // Only one retry is made. A second "stale" is returned to the caller unchanged.
    return selectProxy(actualMessage, selectGroup, readFingerprint(), egressFetchOk)
}

/**
 * Applies [autoSelector] in [group]; when that fails the active chain is recreated and it is
 * applied once more. "group" when it took, else "fallback".
 */
@JvmName("selectAutoGroupWithSingleRetry")
suspend fun selectAutoWithSingleStaleRetry(
    group: String,
    autoSelector: String,
    probeBeforeRetry: Boolean,
    recreateActiveChain: suspend () -> Unit,
    applyAutoSelector: suspend (group: String, selector: String, attempt: Int, probe: Boolean) -> Boolean,
): String {
    if (applyAutoSelector(group, autoSelector, 0, false)) return "group"
    recreateActiveChain()
    return if (applyAutoSelector(group, autoSelector, 1, probeBeforeRetry)) "group" else "fallback"
}

fun shouldSaveLastGoodProxyAfterConnect(connected: Boolean): Boolean = connected
