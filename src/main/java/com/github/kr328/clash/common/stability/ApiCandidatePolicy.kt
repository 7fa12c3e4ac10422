package com.github.kr328.clash.common.stability

import java.net.URI
import java.net.URISyntaxException

/**
 * Builds the API base-URL candidate chain and the subscription fallback URLs.
 */
object ApiCandidatePolicy {
    /**
     * Appends the non-blank [apiCandidates] that are not already present to [urlCandidates].
     * Nothing is added when the feature is disabled, or when there is no subscription and no
     * extra candidates.
     */
    fun resolve(
        urlCandidates: List<String>,
        hasSubscription: Boolean,
        apiCandidatesEnabled: Boolean,
        apiCandidates: List<String>,
    ): List<String> {
        // Disabled always wins: the chain is returned untouched even when extra candidates exist.
        if (!apiCandidatesEnabled) return urlCandidates
        if (!hasSubscription && apiCandidates.isEmpty()) return urlCandidates
        if (apiCandidates.isEmpty()) return urlCandidates
        // Existing candidates keep their order and come first; extras only ever append after them.
        return buildList(urlCandidates.size + apiCandidates.size) {
            addAll(urlCandidates)
            for (apiCandidate in apiCandidates) {
                // The check runs against the list being built, so an extra that repeats an earlier
                // extra is also skipped.
                if (apiCandidate.isNotBlank() && !contains(apiCandidate)) {
                    add(apiCandidate)
                }
            }
        }
    }

    /**
     * The host portion of [url], lowercased, or null when the URL has no host or cannot be parsed.
     */
    fun hostOf(url: String?): String? = try {
        // Any parse failure, including a null url, maps to null instead of propagating.
        val parsed = URI(url)
        parsed.host?.lowercase()
    } catch (_: Exception) {
        null
    }

    /**
     * Normalize [token] to a base URL with an http(s) scheme and a trailing slash, or "" when
     * [token] is null or blank.
     */
    fun normalizeBaseUrl(token: String?): String {
        // An empty result lets callers filter blanks out without a null check.
        if (token.isNullOrBlank()) return ""
        val withScheme = when {
            token.startsWith("http://", true) -> token
            token.startsWith("https://", true) -> token
            else -> "https://" + token
        }
        return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
    }

    /**
     * Distinct http(s) origins (`scheme://host[:port]`) of [subscriptionUrls], leaving out hosts
     * contributed only by [extraUrls]. When [explicitHosts] is non-empty it is used instead.
     */
    fun bootstrapSubscriptionHosts(
        subscriptionUrls: List<String>,
        extraUrls: List<String>,
        explicitHosts: List<String> = emptyList(),
    ): List<String> {
        // Explicit hosts are only deduplicated, not normalized or checked against extras.
        if (explicitHosts.isNotEmpty()) return explicitHosts.distinct()
        val subHosts = subscriptionUrls.mapNotNull { hostOf(it) }.toSet()
        // Hosts that also appear in a subscription URL are not excluded, even if listed in extras.
        val extraHosts = extraUrls.mapNotNull { hostOf(it) }.filter { it !in subHosts }.toSet()
        return subscriptionUrls
            .mapNotNull { raw -> runCatching {
                val parsed = URI(raw)
                val scheme = parsed.scheme?.lowercase()
                // Non-http(s) schemes such as file: or a relative URL yield no origin.
                if (scheme != "http" && scheme != "https") return@runCatching null
                "$scheme://${parsed.host ?: return@runCatching null}${if (parsed.port > 0) ":${parsed.port}" else ""}"
            }.getOrNull() }
            .distinct()
            .filter { hostOf(it) !in extraHosts }
    }

    /**
     * Same scheme rule as normalizeBaseUrl, but trailing slashes are stripped so a path can be
     * appended directly.
     */
    fun normalizeSubHost(token: String?): String {
        if (token.isNullOrBlank()) return ""
        val withScheme = when {
            token.startsWith("http://", true) -> token
            token.startsWith("https://", true) -> token
            else -> "https://$token"
        }
        return withScheme.trimEnd('/')
    }

    /**
     * Raw forms keep percent-encoding intact, so rebuilt URLs match the original byte for byte.
     */
    fun extractSubPath(rawUrl: String?): String {
        if (rawUrl.isNullOrBlank()) return ""
        return try {
            val u = java.net.URI(rawUrl)
            val path = u.rawPath ?: ""
            val query = u.rawQuery
            if (!query.isNullOrBlank()) "$path?$query" else path
        } catch (_: URISyntaxException) {
            ""
        }
    }

    fun buildSubFallbackUrls(subscriptionUrl: String, subFallbackHosts: List<String>): List<String> {
        val path = extractSubPath(subscriptionUrl)
        // Without a path there is nothing to graft onto other hosts, so only the original URL is
        // offered.
        if (path.isBlank()) return if (subscriptionUrl.isBlank()) emptyList() else listOf(subscriptionUrl)
        return (
            subFallbackHosts
                .map { normalizeSubHost(it) }
                .filter { it.isNotBlank() }
                .map { host -> host + path } + subscriptionUrl
            )
            .filter { it.isNotBlank() }
            .distinct()
    }
}
