/*
 * Switches back to the list's first entry after a successful probe, but only while another listed
 * route is selected and no VPN is active.
 */
package com.github.kr328.clash.network

internal class ApiRouteWarmup(
    private val now: () -> Long,
    val vpnActive: () -> Boolean,
    val selected: () -> String,
    val select: (String) -> Unit,
    val probe: suspend (String) -> Boolean,
) {
    private var lastCheck: Long? = null

    suspend fun checkPrimary(list: List<String>, guard: (() -> Unit) -> Unit) {
        val primary = list.firstOrNull() ?: return
        val chosen = selected()
        if (chosen.isBlank() || chosen == primary || chosen !in list) return
        val vpnOn = try { vpnActive() } catch (_: Throwable) { false }
        if (vpnOn) return
        val t = now()
        // Stamped before probing, so even a failed probe blocks retries for 1,800,000 ms.
        lastCheck?.let { if (t - it < 1_800_000L) return }
        lastCheck = t
        if (probe(primary)) {
            guard {
                val vpnNow = try { vpnActive() } catch (_: Throwable) { false }
                // Rechecked after the suspending probe, so a VPN start or a reselection cancels
                // the switch.
                if (!vpnNow && selected() == chosen) select(primary)
            }
        }
    }
}
