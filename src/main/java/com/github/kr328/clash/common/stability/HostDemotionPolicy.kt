package com.github.kr328.clash.common.stability

import java.net.URI

/**
 * Host-level connect-failure demotion: a host that failed to connect is tried last until its
 * quarantine expires. String-keyed `host -> unblockAt` so it can be unit-tested off-Android.
 */
object HostDemotionPolicy {
    /** Only these connect-failure reasons quarantine a host: the host itself is unreachable. */
    val CONNECT_FAILURE_REASONS = setOf("timeout", "dns", "ssl", "socket", "refused", "reset")

    /** Quoted text and URLs, blanked out before classifying a failure message. */
    val URL_IN_MESSAGE = Regex("\\\"[^\\\"]*\\\"|[a-z][a-z0-9+.-]*://\\S*")

    /** Classify a failure message; null when it isn't a host-reachability failure. */
    fun connectFailureReasonOf(message: String?): String? {
        if (message == null) return null
        val s = message.replace(URL_IN_MESSAGE, " ").lowercase()
        // Order matters: a TLS handshake timeout is classified "ssl", and "dial tcp ... refused"
        // is "refused".
        return when {
            "no such host" in s || "no address associated" in s || "no ip address" in s
                || "lookup " in s || "dns" in s -> "dns"
            "x509" in s || "certificate" in s || "tls" in s || "ssl" in s -> "ssl"
            "refused" in s -> "refused"
            "reset" in s -> "reset"
            "timeout" in s || "timed out" in s || "deadline exceeded" in s -> "timeout"
            "network is unreachable" in s || "no route to host" in s || "dial tcp" in s -> "socket"
            else -> null
        }
    }

    /** Quarantine [host] until [now] + TTL: drop expired entries, add the fresh one, cap the map. */
    fun demote(subs: Map<String, Long>, host: String, now: Long): Map<String, Long> {
        // Keys are trimmed and lowercased to match hostOf; a blank host leaves the map unchanged.
        val h = host.trim().lowercase().takeIf { it.isNotEmpty() } ?: return subs
        val pruned = subs.filterValues { it > now }.toMutableMap()
        // Quarantine lasts 30 minutes; a repeat failure restarts that window.
        pruned[h] = now + 30 * 60_000L
        // Over 32 entries, those expiring soonest are dropped, keeping the newest demotions.
        return if (pruned.size <= 32) pruned else pruned.entries.sortedByDescending { it.value }.take(32).associate { it.key to it.value }
    }

    /** Clear [host]'s demotion and drop expired entries; the live map is returned as is when [host] isn't demoted. */
    fun promote(subs: Map<String, Long>, host: String, now: Long): Map<String, Long> {
        val h = host.trim().lowercase().takeIf { it.isNotEmpty() } ?: return subs
        val live = subs.filterValues { it > now }
        // Expired entries are still pruned even when the host wasn't demoted.
        if (h !in live) return live
        return live.filterKeys { it != h }
    }

    /** The host (lowercased) of an absolute url, or null. */
    fun hostOf(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return try {
            val h = URI(url).host
            (h?.lowercase()).takeIf { !it.isNullOrBlank() }
        } catch (_: Exception) { null }
    }
}
