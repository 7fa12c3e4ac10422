/*
 * Immutable copy of the stored trust settings plus the client they were read for, from which trust
 * builds a TrustStore. Public keys come one per line as a name followed by a Base64 key. Revoked
 * names merge the stored list with the client's own list. Host suffixes form a comma-separated
 * list.
 */
package com.github.kr328.clash.common.stability

import com.github.kr328.clash.common.manifest.StandardBase64
import com.github.kr328.clash.common.manifest.TrustStore
import com.github.kr328.clash.common.manifest.TrustedKey
import java.io.DataInputStream
import kotlin.text.Charsets

data class ManifestTrustSnapshot(
    val generation: Long,
    val enabled: Boolean,
    val publicKeys: String,
    val revokedKeys: String,
    val environment: String,
    val tenant: String,
    val hostSuffixes: String,
    val version: Long,
    val hash: String,
    val document: String,
    val url: String,
    val inline: String,
    val client: InstalledManifestClient,
) {
    companion object {
        fun DataInputStream.decodeString(): String {
            val length = readInt()
            // Rejects a negative length, and any length beyond the bytes the stream reports as
            // available, before allocating.
            require(length in 0..available())
            return ByteArray(length).also { readFully(it) }.toString(Charsets.UTF_8)
        }
    }
    fun trust(): TrustStore {
        val revoked = (revokedKeys + "\n" + client.revokedKeys)
            .lineSequence()
            .map(TrimKeyLine)
            .filter(IsKeyLine)
            .toSet()
        return TrustStore(
            publicKeys.lineSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() && !it.startsWith("#") }
                .mapNotNull { line ->
                    val parts = line.split(Regex("\\s+"), limit = 2)
                    // A line such as k1 AAAA splits into name and key; a line without whitespace
                    // is skipped.
                    if (parts.size != 2) return@mapNotNull null
                    // Keys that are not valid Base64 drop their whole line instead of failing the
                    // store.
                    val key = try { StandardBase64.decode(parts[1]) } catch (_: IllegalArgumentException) { return@mapNotNull null }
                    // Revoked keys stay in the map but are flagged, and later duplicate names
                    // replace earlier ones.
                    parts[0] to TrustedKey(key, parts[0] in revoked)
                }
                .toMap(LinkedHashMap()),
            hostSuffixes.split(',').map { it.trim() }.filterTo(ArrayList()) { it.isNotEmpty() },
        )
    }
}
