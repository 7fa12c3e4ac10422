package com.github.kr328.clash.network

import com.github.kr328.clash.common.manifest.LocalState
import com.github.kr328.clash.common.manifest.Manifest
import com.github.kr328.clash.common.stability.AndroidBootstrapManifestVerifier
import com.github.kr328.clash.common.stability.ManifestOriginGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * The verified bootstrap manifest: the stored one (checked on each read), one fetched from the
 * manifest URL, or one found by emergency DoH discovery, the newest of these winning.
 */
object BootstrapManifestClient {
    data class CachedManifest(val apiBases: List<String>, val subscriptionOrigins: List<String>)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Written by the background fetch and read from any caller thread. It is held in memory only.
     */
    @Volatile
    private var fetched: Manifest? = null

    fun validatedCachedManifest(nowEpochMs: Long): CachedManifest {
        // The stored manifest is re-read and checked on every call, and the higher manifestVersion
        // wins. With neither present, the result is two empty lists.
        val manifest = listOfNotNull(ManifestOriginGuard.readInternal(nowEpochMs, true), fetched)
            .maxByOrNull { it.next.manifestVersion }
            ?: return CachedManifest(emptyList(), emptyList())
        // For example, an endpoint "h/" gives the API base "h/api/v1/" and the subscription origin
        // "h".
        return CachedManifest(
            manifest.payload.apiEndpoints.map { it.trimEnd('/') + "/api/v1/" },
            manifest.payload.subscriptionEndpoints.map { it.trimEnd('/') },
        )
    }

    fun lastVerifiedApiBases(): List<String> = validatedCachedManifest(System.currentTimeMillis()).apiBases

    /** Fetches the manifest URL of the stored trust settings once, off the caller's thread. */
    fun refreshInBackground() {
        // Nothing is fetched without a trust source, or when it is disabled or has a blank URL.
        val snapshot = ManifestOriginGuard.source?.read() ?: return
        if (!snapshot.enabled || snapshot.url.isBlank()) return
        scope.launch {
            // Any network or verification failure is dropped, and fetched keeps its previous
            // value.
            runCatching {
                ApiFallbackManager.sharedHttpClient.newCall(Request.Builder().url(snapshot.url).build()).execute().use { response ->
                    if (response.isSuccessful) acceptEmergencyDocument(response.body!!.bytes(), System.currentTimeMillis())
                }
            }
        }
    }

    /** Keeps [document] when it verifies against the stored trust; true when it did. */
    fun acceptEmergencyDocument(document: ByteArray, nowEpochMs: Long): Boolean {
        val snapshot = ManifestOriginGuard.source?.read() ?: return false
        val manifest = try {
            AndroidBootstrapManifestVerifier(snapshot.client.versionName).verifyDocument(
                document,
                snapshot.trust(),
                LocalState(snapshot.environment, snapshot.tenant, snapshot.version, snapshot.hash),
                nowEpochMs,
            )
        } catch (_: Exception) {
            // A document that fails verification leaves the previously fetched manifest in place.
            return false
        }
        // Replaces the earlier fetched manifest even if that one had a higher version. Versions
        // are compared only on read.
        fetched = manifest
        return true
    }
}
