/*
 * Serves IClashManager by passing queries and changes to the running core through Clash and
 * keeping some bookkeeping of its own. A successful patchSelector is saved as a Selection for the
 * active profile, and selectAuto and applyPurposeSelection both go through it, so their choices
 * are saved too. The last purpose selection is held in purposeKind and purposeName;
 * measurePurposeGroup reads them and clearPurposeSelection resets them. Recovery flags go on to
 * ServiceRecoveryFlags.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.Provider
import com.github.kr328.clash.core.model.ProviderList
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.model.UiConfiguration
import com.github.kr328.clash.service.data.Selection
import com.github.kr328.clash.service.data.SelectionDao
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.ILogObserver
import com.github.kr328.clash.service.store.ServiceStore

/** The service's IClashManager over the running core; selections are remembered per profile. */
class ClashManager(private val context: RemoteService) : IClashManager {
    private var logObserver: ILogObserver? = null
    /**
     * Set together by applyPurposeSelection and cleared together. purposeName holds the group, not
     * the proxy chosen in it.
     */
    private var purposeKind: String? = null
    private var purposeName: String? = null

    override fun queryTunnelState(): TunnelState = Clash.queryTunnelState()

    override fun queryTrafficTotal(): Long = Clash.queryTrafficTotal()

    override fun queryProxyGroupNames(excludeNotSelectable: Boolean): List<String> =
        Clash.queryGroupNames(excludeNotSelectable)

    override fun queryProxyGroup(name: String, proxySort: ProxySort): ProxyGroup = Clash.queryGroup(name, proxySort)

    override fun queryConfiguration(): UiConfiguration = Clash.queryConfiguration()

    override fun queryProviders(): ProviderList = ProviderList(Clash.queryProviders())

    override fun patchSelector(group: String, name: String): Boolean {
        // A switch the core refused is not stored. With no active profile the switch still counts
        // as done but is not remembered.
        if (!Clash.patchSelector(group, name)) return false
        val current = ServiceStore(context).activeProfile ?: return true
        SelectionDao().setSelected(Selection(current, group, name))
        return true
    }

    override suspend fun healthCheck(name: String) {
        Clash.healthCheck(name).await()
    }

    override suspend fun updateProvider(type: Provider.Type, name: String) {
        Clash.updateProvider(type, name).await()
    }

    override fun queryOverride(slot: Clash.OverrideSlot): ConfigurationOverride = Clash.queryOverride(slot)

    override fun patchOverride(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) =
        Clash.patchOverride(slot, configuration)

    override fun clearOverride(slot: Clash.OverrideSlot) = Clash.clearOverride(slot)

    override fun setLogObserver(observer: ILogObserver?) {
        logObserver = observer
    }

    override fun setServiceRecoveryFlags(
        autoStart: Boolean,
        autoFixEnabled: Boolean,
        vpnCrashAutoFixEnabled: Boolean,
        updateProxyDelayAfterAutoFix: Boolean,
        updateVpnRouteAfterAutoFix: Boolean,
    ) {
        // The constructor takes the five flags by position, so they must stay in this order.
        ServiceRecoveryFlags.update(
            ServiceRecoveryFlags(autoStart, autoFixEnabled, vpnCrashAutoFixEnabled, updateProxyDelayAfterAutoFix, updateVpnRouteAfterAutoFix)
        )
    }

    /**
     * The current SelectorEngine generation serves as the scope of a selection.
     */
    override fun selectionScope(): Long = SelectorEngine.generation()

    override fun selectAuto(group: String, alias: String?, latencyLimitMs: Long, forceTest: Boolean): String? {
        // With forceTest the calling thread blocks until the health check of the whole group has
        // finished.
        if (forceTest) kotlinx.coroutines.runBlocking { Clash.healthCheck(group).await() }
        // The fastest measured member within the limit wins; unmeasured ones (delay <= 0) never do.
        val best = Clash.queryGroup(group, ProxySort.Delay).proxies
            .filter { it.delay in 1..latencyLimitMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() }
            .minByOrNull { it.delay } ?: return null
        // Example: limit 300 ms and delays 0, 120, 450 and 90 leave 120 and 90, and 90 wins. A
        // limit of 0 or less gives the empty range 1..0, so the result is null. The return value
        // is the alias if one was given, else the proxy name, or null when the core refuses the
        // switch.
        return if (patchSelector(group, best.name)) alias ?: best.name else null
    }

    override suspend fun measureGroup(name: String): Boolean {
        Clash.healthCheck(name).await()
        // True when at least one member has a positive delay after the check.
        return Clash.queryGroup(name, ProxySort.Default).proxies.any { it.delay > 0 }
    }

    override suspend fun measurePurposeGroup(purpose: String) {
        // Measures only when the purpose asked for matches the one applied last; otherwise it does
        // nothing.
        if (purposeKind == purpose) purposeName?.let { Clash.healthCheck(it).await() }
    }

    override fun queryMeasuredProxyGroup(measurementUrl: String): ProxyGroup {
        // Uses the first selectable group and raises an error when there is none.
        val name = Clash.queryGroupNames(true).firstOrNull() ?: error("No proxy group")
        return Clash.queryGroup(name, ProxySort.Delay)
    }

    override fun applyPurposeSelection(purpose: String, group: String, name: String): Boolean {
        if (!patchSelector(group, name)) return false
        purposeKind = purpose
        purposeName = group
        return true
    }

    override fun clearPurposeSelection(clearManualSelections: Boolean) {
        purposeKind = null
        purposeName = null
        // Manual switches are cleared only when asked, through ServiceSelectors.
        if (clearManualSelections) ServiceSelectors.current.clearManualSwitch(null)
    }

    override fun purposeSelectionKind(): String? = purposeKind

    override fun purposeSelectionName(): String? = purposeName
}
