/*
 * Kotlin front of the native core, reached through Bridge. Queries decode JSON strings from Bridge
 * with one lenient Json instance. Long-running calls create a CompletableDeferred, pass it to the
 * Bridge call and return it, while fetchAndValid completes its own from the callback's complete.
 * Override slots reach the native side as their ordinal.
 */
package com.github.kr328.clash.core

import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.core.bridge.FetchCallback
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.core.model.Provider
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.model.UiConfiguration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.io.File

/** The Kotlin side of the proxy core: loads profiles, reads groups, selects and measures through [Bridge]. */
object Clash {
    /**
     * The ordinal is the slot number sent to Bridge, so reordering these entries changes which
     * slot each call reaches.
     */
    enum class OverrideSlot {
        Persist, Session
    }

    /**
     * Unknown keys are ignored, so extra fields in the native JSON do not fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun fetchAndValid(
        path: File,
        url: String,
        force: Boolean,
        reportStatus: (FetchStatus) -> Unit,
    ): Deferred<Unit> {
        val result = CompletableDeferred<Unit>()
        Bridge.nativeFetchAndValid(object : FetchCallback {
            // action must be an Action name, or valueOf throws. A non-null subscription array is
            // read as upload, download, total and expire at indices 0 to 3, and the update
            // interval stays null.
            override fun report(action: String, args: List<String>, progress: Int, max: Int, subscription: LongArray?) {
                reportStatus(
                    FetchStatus(
                        FetchStatus.Action.valueOf(action), args, progress, max,
                        subscription?.get(0), subscription?.get(1), subscription?.get(2), subscription?.get(3), null,
                    )
                )
            }

            override fun complete(error: String?) {
                // A null error completes the result. Any message fails it with an
                // IllegalStateException carrying that text.
                if (error == null) result.complete(Unit) else result.completeExceptionally(IllegalStateException(error))
            }
        }, path.absolutePath, url, force)
        return result
    }

    fun load(path: File): Deferred<Unit> =
        CompletableDeferred<Unit>().also { Bridge.nativeLoad(it, path.absolutePath) }

    fun queryGroupNames(excludeNotSelectable: Boolean): List<String> =
        json.decodeFromString(ListSerializer(String.serializer()), Bridge.nativeQueryGroupNames(excludeNotSelectable))

    /**
     * Delay order puts measured members first, fastest first, then unmeasured ones, then those
     * that failed; members that tie keep their profile order.
     */
    fun queryGroup(name: String, proxySort: ProxySort): ProxyGroup {
        // A null from Bridge gives a placeholder group named "Unknown" with no members, so callers
        // get an empty list, not an exception.
        val group = Bridge.nativeQueryGroup(name)?.let { json.decodeFromString(ProxyGroup.serializer(), it) }
            ?: return ProxyGroup("Unknown", emptyList(), "")
        val sorted = when (proxySort) {
            ProxySort.Default -> group.proxies
            ProxySort.Title -> group.proxies.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER, Proxy::title))
            // Members sort by rank first, then by delay: delays 0, 120, 65535, 80 come out as 80,
            // 120, 0, 65535.
            ProxySort.Delay -> group.proxies.sortedWith(compareBy<Proxy>({ delayRank(it.delay) }, { it.delay }))
        }
        return group.copy(proxies = sorted)
    }

    /**
     * 1 to 65534 counts as measured and 0 as unmeasured. Anything else, negative or 65535 and up,
     * counts as failed.
     */
    private fun delayRank(delay: Int): Int = when {
        delay in 1 until 65535 -> 0
        delay == 0 -> 1
        else -> 2
    }

    fun patchSelector(selector: String, name: String): Boolean = Bridge.nativePatchSelector(selector, name)

    fun healthCheck(name: String): Deferred<Unit> =
        CompletableDeferred<Unit>().also { Bridge.nativeHealthCheck(it, name) }

    /**
     * The mode string from Bridge must be a Mode name, or valueOf throws.
     */
    fun queryTunnelState(): TunnelState = TunnelState(TunnelState.Mode.valueOf(Bridge.nativeQueryMode()))

    fun queryTrafficTotal(): Long = Bridge.nativeQueryTrafficTotal()

    /**
     * A null profile mode from Bridge leaves the configuration's mode null.
     */
    fun queryConfiguration(): UiConfiguration =
        UiConfiguration(Bridge.nativeQueryProfileMode()?.let(TunnelState.Mode::valueOf))

    fun queryProviders(): List<Provider> =
        json.decodeFromString(ListSerializer(Provider.serializer()), Bridge.nativeQueryProviders())

    fun updateProvider(type: Provider.Type, name: String): Deferred<Unit> =
        CompletableDeferred<Unit>().also { Bridge.nativeUpdateProvider(it, type.name, name) }

    fun queryOverride(slot: OverrideSlot): ConfigurationOverride =
        json.decodeFromString(ConfigurationOverride.serializer(), Bridge.nativeReadOverride(slot.ordinal))

    fun patchOverride(slot: OverrideSlot, configuration: ConfigurationOverride) {
        Bridge.nativeWriteOverride(slot.ordinal, json.encodeToString(ConfigurationOverride.serializer(), configuration))
    }

    fun clearOverride(slot: OverrideSlot) {
        Bridge.nativeClearOverride(slot.ordinal)
    }

    fun startTun(fd: Int) {
        Bridge.nativeStartTun(fd)
    }

    fun stopTun() {
        Bridge.nativeStopTun()
    }
}
