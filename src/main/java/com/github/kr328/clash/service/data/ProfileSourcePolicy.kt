/*
 * Tracks per-profile fetch URLs derived from other URLs and hands out at most one staged fetch URL
 * per stage call. stage records a derived fetch URL with its original and manifest URL, and
 * takeFetch consumes it once. takeFetch returns the fetch URL only if restore traces it back to
 * the caller's URL and the manifest still publishes an endpoint of the same origin. protect adds
 * derivations that never override caller-staged ones. takeFetch, protect and stage lock the
 * instance while touching the maps.
 */
package com.github.kr328.clash.service.data

import com.github.kr328.clash.common.stability.ManifestOriginGuard
import com.github.kr328.clash.common.stability.ProfileSourceUrls
import java.util.UUID

internal class ProfileSourcePolicy {
    private val derived = HashMap<UUID, MutableMap<String, Derived>>()
    internal val fetches = HashMap<UUID, Fetch>()

    fun takeFetch(profileUUID: UUID, urlArgument: String): String {
        val now = System.currentTimeMillis()
        // Removing before checking means a stage is used by at most one takeFetch; with nothing
        // staged the caller's URL comes back unchanged.
        val fetch = synchronized(this) { fetches.remove(profileUUID) } ?: return urlArgument
        val actual = synchronized(this) {
            restore(profileUUID, fetch.url, urlArgument)
        }
        // If the chain's root differs from the argument, e.g. staged for original A but called
        // with B, B is returned.
        if (actual != urlArgument) return urlArgument
        // A manifest URL with no origin falls back to actual, which equals urlArgument here.
        val origin = ProfileSourceUrls.origin(fetch.manifestUrl) ?: return actual
        // Only hand out the staged fetch URL when the manifest still publishes an endpoint of the same origin.
        val published = ManifestOriginGuard.readInternal(now, false)?.payload
            ?.subscriptionEndpoints?.map { it.trimEnd('/') }.orEmpty()
        return if (published.any { ProfileSourceUrls.origin(it) == origin }) fetch.url else actual
    }

    @Synchronized
    fun protect(profileUUID: UUID, fetchUrl: String, originalUrl: String) {
        val values = derived.getOrPut(profileUUID) { HashMap() }
        val existing = values[fetchUrl]
        // Caller-staged entries (fromCaller = true) are never replaced; an earlier protect entry
        // is.
        if (existing == null || !existing.fromCaller) {
            values[fetchUrl] = Derived(originalUrl, fromCaller = false)
        }
    }

    fun restore(
        profileUUID: UUID,
        fetchUrl: String,
        candidate: String?,
    ): String {
        // An unknown profile or URL counts as non-derived, so the fetch URL is its own original.
        val values = derived[profileUUID] ?: return fetchUrl
        val value = values[fetchUrl] ?: return fetchUrl
        if (!value.fromCaller) {
            // For protect entries, a non-blank candidate that is not itself a derived URL wins
            // over the chain.
            candidate?.takeIf { it.isNotBlank() && it !in values }?.let { return it }
        }
        // Follow the provenance chain back to the first non-derived URL.
        val visited = HashSet<String>().apply { add(fetchUrl) }
        var original = value.original
        while (original in values) {
            // A loop such as A→B, B→A throws IllegalArgumentException instead of spinning forever.
            require(visited.add(original)) { "cyclic manifest source provenance" }
            original = values.getValue(original).original
        }
        return original
    }

    fun stage(
        profileUUID: UUID,
        fetchUrl: String,
        originalUrl: String?,
        manifestUrl: String?,
        clearDerived: Boolean,
    ) {
        // Original and manifest URL must come together; clearing is only allowed when not staging;
        // the original must differ from the fetch URL.
        require((originalUrl == null) == (manifestUrl == null))
        require(!clearDerived || originalUrl == null)
        require(originalUrl == null || manifestUrl == null ||
            (originalUrl.isNotBlank() && originalUrl != fetchUrl))
        synchronized(this) {
            // Any pending fetch for the profile is dropped, even when nothing new is staged.
            fetches.remove(profileUUID)
            if (clearDerived) derived.remove(profileUUID)
            if (originalUrl != null && manifestUrl != null) {
                derived.getOrPut(profileUUID) { HashMap() }[fetchUrl] =
                    Derived(originalUrl, fromCaller = true)
                fetches[profileUUID] = Fetch(fetchUrl, manifestUrl)
            }
        }
    }

    internal data class Fetch(val url: String, val manifestUrl: String)
    private data class Derived(val original: String, val fromCaller: Boolean)
}
