/*
 * Resolves hostnames through the configured HTTPS DoH servers, trying each in turn, with system
 * DNS as fallback. When the system resolver rescues a lookup, later lookups try it first, until a
 * DoH success or a change in the server list clears that preference.
 */
package com.github.kr328.clash.network

import java.net.InetAddress
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class FallbackDns(
    private val servers: () -> List<String>,
    private val system: Dns = Dns.SYSTEM,
    private val resolveDoh: (String, String) -> List<InetAddress> = DohResolver::lookup,
) : Dns {
    @Volatile private var systemFirst = false
    @Volatile private var previousServers = emptyList<String>()

    override fun lookup(hostname: String): List<InetAddress> {
        // The list is re-read on every lookup. Only https URLs without credentials are kept, and
        // duplicates are removed.
        val current = servers()
            .filter {
                val url = it.toHttpUrlOrNull()
                url != null && url.isHttps && url.username.isEmpty() && url.password.isEmpty()
            }
            .distinct()
        if (current != previousServers) {
            previousServers = current
            systemFirst = false
        }
        if (current.isEmpty()) return system.lookup(hostname)
        // The snapshot keeps the final fallback consistent with the start of the lookup, so the
        // system resolver is queried at most once per lookup.
        val systemFirst = this.systemFirst
        if (systemFirst) {
            try { system.lookup(hostname).takeIf(List<*>::isNotEmpty) } catch (e: Exception) { null }
                ?.let { return it }
        }
        for (server in current) {
            val resolved = try { resolveDoh(server, hostname) } catch (e: Exception) { emptyList() }
            if (resolved.isNotEmpty()) {
                this.systemFirst = false
                return resolved
            }
        }
        if (!systemFirst) {
            try { system.lookup(hostname).takeIf(List<*>::isNotEmpty) } catch (e: Exception) { null }
                ?.let {
                    this.systemFirst = true
                    return it
                }
        }
        // Reached when every DoH server and the system resolver returned nothing or failed.
        throw java.net.UnknownHostException(hostname)
    }
}
