package com.github.kr328.clash.service

import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.service.data.Selection
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import java.util.UUID

/**
 * Selector state of the running engine: which load session is current, which profile it
 * published, the manual switches waiting for a probe, and the purpose / alternative paths.
 * Callers hold its monitor for compound steps.
 */
internal class ServiceSelectors {
    var lifetime: Long = 1L
        private set
    private var loading = true
    private var loaded: UUID? = null
    private val switches = mutableSetOf<Channel<Unit>>()
    private val manual = mutableMapOf<UUID, Long>()

    var altName: String? = null
        private set
    var purposeName: String? = null
        private set

    @Synchronized
    fun beginLoad(session: Long) {
        // Any load clears the published profile, but only the current session marks loading.
        if (session == lifetime) loading = true
        loaded = null
    }

    /** Restores [restored] on the fresh engine; returns the groups whose stored selection no longer applies. */
    @Synchronized
    fun finishLoad(
        session: Long,
        uuid: UUID,
        remove: (String) -> Unit,
        restored: List<Selection>,
    ): ArrayList<String>? {
        // A stale session returns null, unlike an empty list (nothing stale), and leaves loading
        // set.
        if (session != lifetime) return null
        val stale = ArrayList<String>()
        restored.forEach {
            // A selection the new engine rejects is removed through remove and reported as stale.
            if (!Clash.patchSelector(it.proxy, it.selected)) {
                remove(it.proxy)
                stale.add(it.proxy)
            }
        }
        // Cleared only after every restore, so probes and readiness wait for the restored
        // selection.
        loading = false
        return stale
    }

    @Synchronized
    fun publishLoaded(session: Long, uuid: UUID, block: () -> Unit) {
        // Publishing requires that finishLoad has already run for this same session.
        if (session != lifetime || loading) return
        loaded = uuid
        block()
    }

    /** The selected leaf of the first selectable group, as the target the next probe measures. */
    @Synchronized
    fun probeTarget(alt: Boolean): ProbeTarget? {
        // An alternative-path probe also requires that an alternative has been chosen.
        if (loaded == null || loading || alt && altName == null) return null
        // Engine errors become null instead of escaping into provider calls.
        val group = runCatching { Clash.queryGroupNames(true).firstOrNull() }.getOrNull() ?: return null
        val leaf = runCatching { Clash.queryGroup(group, ProxySort.Default).now }.getOrNull() ?: return null
        // Floored at 1, so a probe never carries a generation of 0 or below.
        return ProbeTarget(SelectorEngine.generation().coerceAtLeast(1L), group, group, leaf, null)
    }

    @Synchronized
    fun pendingSwitch(uuid: UUID, channel: Channel<Unit>): Long? =
        if (channel in switches) manual[uuid] else null

    @Synchronized
    fun bindSwitches(channel: Channel<Unit>) {
        switches.add(channel)
    }

    @Synchronized
    fun unbindSwitches(channel: Channel<Unit>) {
        switches.remove(channel)
    }

    @Synchronized
    fun clearManualSwitch(scope: Long?) {
        // A null scope clears every manual switch. Otherwise only the switches recorded with that
        // scope are cleared.
        if (scope == null) manual.clear() else manual.values.removeAll { it == scope }
    }

    @Synchronized
    fun clearPurpose(clearManual: Boolean) {
        purposeName = null
        if (clearManual) manual.clear()
    }

    @Synchronized
    fun clearAltPath(clearManual: Boolean) {
        altName = null
        if (clearManual) manual.clear()
    }

    /** Switches the failed group to its fastest other member; true when a switch was made. */
    @Synchronized
    fun applyAltPath(target: ProbeTarget, failedAt: Long, now: Long): Boolean {
        // No switch when the flag is off or the failure time lies after now.
        if (!ServiceRecoveryFlags.current.altPath || now < failedAt) return false
        val other = Clash.queryGroup(target.group, ProxySort.Delay).proxies
            .firstOrNull { it.name != target.leaf && it.delay > 0 } ?: return false
        if (!Clash.patchSelector(target.group, other.name)) return false
        altName = other.name
        return true
    }

    @Synchronized
    fun recoverAuto(target: ProbeTarget) {
        val best = Clash.queryGroup(target.group, ProxySort.Delay).proxies.firstOrNull { it.delay > 0 } ?: return
        Clash.patchSelector(target.group, best.name)
    }

    @Synchronized
    fun invalidatePath() {
        altName = null
    }

    /** Polls until the engine has published a loaded profile. */
    suspend fun monitorReadiness() {
        // The monitor is held only for the check, never across the delay.
        while (synchronized(this) { loaded == null || loading }) delay(500)
    }

    companion object {
        val current = ServiceSelectors()
    }
}
