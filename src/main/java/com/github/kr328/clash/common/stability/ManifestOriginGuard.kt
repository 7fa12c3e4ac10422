/*
 * Returns the subscription endpoints of a manifest that still checks out against the stored trust
 * settings, or nothing when any check fails. readInternal reads a snapshot through the installed
 * Source and requires it to be enabled and made for the current client. It then verifies the
 * cached document against the snapshot's trust store and local state. Any exception yields null,
 * so subscriptionOrigins then returns an empty list.
 */
package com.github.kr328.clash.common.stability

import com.github.kr328.clash.common.manifest.LocalState
import com.github.kr328.clash.common.manifest.Manifest
import com.github.kr328.clash.common.manifest.ManifestException
import kotlin.text.Charsets

object ManifestOriginGuard {
    data class Source(val client: () -> InstalledManifestClient, val localEnabled: () -> Boolean, val read: () -> ManifestTrustSnapshot?)
    @Volatile var source: Source? = null
    /**
     * Trailing slashes are stripped, so endpoints written with and without a final / compare
     * equal.
     */
    fun subscriptionOrigins(nowEpochMs: Long, requireLocalEnabled: Boolean): List<String> =
        readInternal(nowEpochMs, requireLocalEnabled)?.payload?.subscriptionEndpoints.orEmpty().map { it.trimEnd('/') }
    fun readInternal(nowEpochMs: Long, requireLocalEnabled: Boolean): Manifest? { return try {
        val current = source ?: return null
        if (requireLocalEnabled && !current.localEnabled()) return null
        val before = current.read() ?: return null
        if (!before.enabled || before.client != current.client()) return null
        val manifest = AndroidBootstrapManifestVerifier(before.client.versionName).verifyDocument(before.document.toByteArray(Charsets.UTF_8), before.trust(), LocalState(before.environment, before.tenant, before.version, before.hash), nowEpochMs)
        // The manifest must lead to exactly the stored state; the exception is caught below and
        // turned into null.
        if (manifest.next != LocalState(before.environment, before.tenant, before.version, before.hash)) throw ManifestException("cached_state")
        // Discard the result if the source or the stored state changed while verifying.
        if (source !== current || current.client() != before.client || current.read() != before) return null
        manifest
    } catch (_: Exception) {
        null
    } }
}
