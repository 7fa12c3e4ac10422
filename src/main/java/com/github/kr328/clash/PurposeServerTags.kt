/*
 * Keeps an index from purpose tags to server names, built from a JSON document stored in shared
 * preferences and refreshed from the user-servers API with ETag revalidation. current() parses the
 * stored JSON on first use and keeps the index in a volatile field. refresh() fetches, parses,
 * saves the raw JSON and ETag, then swaps the cached index. Both paths use parsePurposeServers, so
 * fetched JSON is stored only if it parses.
 */
package com.github.kr328.clash

import com.github.kr328.clash.core.util.PurposeServerRecord
import com.github.kr328.clash.core.util.purposeTagIndex
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiFallbackManager
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

private const val PURPOSE_SERVERS_JSON_KEY = "purpose_server_tags_json"
private const val PURPOSE_SERVERS_ETAG_KEY = "purpose_server_etag"

/** Cached purpose-server tag lookup + background refresh. */
object PurposeServerTags {
    // tag index, loaded lazily from prefs and replaced on refresh
    @Volatile
    private var cached: Map<String, Set<String>>? = null

    /**
     * Two threads may both see null and parse concurrently; each writes an equivalent index, and
     * the last write wins.
     */
    fun current(): Map<String, Set<String>> = cached
        ?: run {
            val json = PreferenceManager.prefs.getString(PURPOSE_SERVERS_JSON_KEY, "") ?: ""
            // A missing, blank or malformed stored value yields an empty map, which is cached too,
            // so it is not reparsed until refresh() replaces it.
            parsePurposeServers(json)?.let { purposeTagIndex(it) } ?: emptyMap()
        }.also { cached = it }

    /**
     * Fetches the purpose servers (with `If-None-Match`) and updates the cache.
     * Returns true when new tag data was stored;
     * false = network failure / not-modified / malformed / blank.
     */
    suspend fun refresh(token: String): Boolean {
        if (token.isBlank()) return false
        val previousEtag = PreferenceManager.prefs.getString(PURPOSE_SERVERS_ETAG_KEY, "") ?: ""
        // The stored ETag is sent only when non-blank, so the first fetch always asks for the full
        // body.
        val response = ApiFallbackManager.executeWithFallback(
            terminalHttpCodes = setOf(304),
        ) { api ->
            api.fetchUserServers(token, buildMap { if (previousEtag.isNotBlank()) put("If-None-Match", previousEtag) })
        } ?: return false
        val raw = response.raw()
        if (raw.code == 304) return false // tags unchanged since ETag
        if (!raw.isSuccessful) return false
        val body = response.body() ?: return false
        val json = body.string()
        val list = parsePurposeServers(json) ?: return false

        PreferenceManager.prefs.edit().putString(PURPOSE_SERVERS_JSON_KEY, json).apply()
        // If the server sends no ETag, the previous one is kept alongside the new JSON.
        response.raw().headers["ETag"]?.takeIf { it.isNotBlank() }?.let {
            PreferenceManager.prefs.edit().putString(PURPOSE_SERVERS_ETAG_KEY, it).apply()
        }
        cached = purposeTagIndex(list)
        return true
    }
}

fun parsePurposeServers(json: String): List<PurposeServerRecord>? = try {
    if (json.isBlank()) null else {
        val root = JsonParser.parseString(json)
        if (root !is JsonObject) null else {
            val dataEl = root.asJsonObject.get("data")
            // A missing or null data field is a valid empty list, which clears all tags, while any
            // other non-array value counts as malformed.
            if (dataEl is JsonNull || dataEl == null) {
                emptyList()
            } else if (dataEl !is JsonArray) {
                null
            } else {
                // Non-object entries and entries without a string name are skipped, and non-string
                // tags are dropped: {"name":"a","tags":["x",1]} becomes a record for "a" with tags
                // ["x"].
                dataEl.asJsonArray.mapNotNull { e ->
                    if (e !is JsonObject) return@mapNotNull null
                    val name = (e.get("name") as? JsonPrimitive)?.takeIf { it.isString }?.asString
                        ?: return@mapNotNull null
                    val tags = (e.get("tags") as? JsonArray)?.mapNotNullTo(ArrayList()) { j ->
                        (j as? JsonPrimitive)?.takeIf { p -> p.isString }?.asString
                    }
                    PurposeServerRecord(name, tags)
                }
            }
        }
    }
} catch (_: Exception) {
    null
}
