/*
 * Owns the SharedPreferences that hold manifest trust settings, handing out immutable snapshots
 * and applying edits under one lock, so reads and writes through this object never interleave.
 * snapshot reads every preference in one pass and pairs it with the current installed client.
 * update applies a caller's edit together with a new generation number and commits synchronously.
 * A failed commit makes later snapshots return null until a later update commits.
 */
package com.github.kr328.clash.common.stability

import android.content.SharedPreferences

class ManifestTrustOwner(private val preferences: SharedPreferences, private val client: () -> InstalledManifestClient) {
    companion object {
        /**
         * Names of the trust settings; the generation counter is not among them.
         */
        val KEYS = setOf(
            "bootstrap_manifest",
            "stability_public_keys",
            "stability_revoked_keys",
            "stability_environment",
            "stability_tenant",
            "stability_host_suffixes",
            "stability_local_manifest_version",
            "stability_local_content_hash",
            "stability_verified_manifest_document",
            "stability_manifest_url",
            "stability_manifest_document",
        )
        /**
         * A missing or non-string value reads as empty text.
         */
        private fun Map<String, *>.snapshotString(key: String) = this[key] as? String ?: ""
    }
    private val lock = Any()
    private var available = true
    fun snapshot(): ManifestTrustSnapshot? = synchronized(lock) {
        if (!available) return null
        val all = preferences.all
        ManifestTrustSnapshot(
            all["generation"] as? Long ?: 0L,
            all["bootstrap_manifest"] as? Boolean ?: false,
            all.snapshotString("stability_public_keys"),
            all.snapshotString("stability_revoked_keys"),
            all.snapshotString("stability_environment"),
            all.snapshotString("stability_tenant"),
            all.snapshotString("stability_host_suffixes"),
            all["stability_local_manifest_version"] as? Long ?: 0L,
            all.snapshotString("stability_local_content_hash"),
            all.snapshotString("stability_verified_manifest_document"),
            all.snapshotString("stability_manifest_url"),
            all.snapshotString("stability_manifest_document"),
            client.invoke(),
        )
    }

    fun update(edit: SharedPreferences.Editor.() -> Unit) = synchronized(lock) {
        // Every write bumps the generation, so snapshots taken before it compare unequal.
        val next = (preferences.all["generation"] as? Long ?: 0L) + 1
        val editor = preferences.edit().apply(edit)
        // commit blocks until written and reports success, which decides whether snapshot works
        // afterwards.
        available = editor.putLong("generation", next).commit()
    }
}
