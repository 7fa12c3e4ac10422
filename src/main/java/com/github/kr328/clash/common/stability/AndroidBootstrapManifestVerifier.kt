/*
 * Verifies a signed bootstrap manifest and returns it with the local state to store next.
 * verifyDocument turns the JSON into a payload and checks the key and the raw r||s signature. It
 * then verifies the signature with ECDSA over bytes rebuilt by signingBytes, not over the document
 * as received. After that it checks endpoint hosts, the validity window, the Android minimum
 * version, environment and tenant pinning, and rollback. Each failure throws a ManifestException
 * with a short reason code, and the first failing check decides which code.
 */
package com.github.kr328.clash.common.stability

import com.github.kr328.clash.common.manifest.LocalState
import com.github.kr328.clash.common.manifest.Manifest
import com.github.kr328.clash.common.manifest.ManifestException
import com.github.kr328.clash.common.manifest.ManifestPayload
import com.github.kr328.clash.common.manifest.P256_ORDER
import com.github.kr328.clash.common.manifest.StandardBase64
import com.github.kr328.clash.common.manifest.TrustStore
import com.github.kr328.clash.common.manifest.endpointHost
import com.github.kr328.clash.common.manifest.parseTime
import com.github.kr328.clash.common.manifest.validatePayload
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigInteger
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a bootstrap manifest document (a JSON object of the payload fields plus a base64 P-256
 * `signature`, r||s, over the canonical payload) against the trust store and the stored local state.
 */
class AndroidBootstrapManifestVerifier(private val versionName: String) {
    fun verifyDocument(document: ByteArray, trust: TrustStore, local: LocalState, nowEpochMs: Long): Manifest {
        val root = try { JsonParser.parseString(String(document, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { throw ManifestException("schema") }
        // A ManifestException passes through unchanged. A missing field or a wrong type (get
        // returns null, then asLong throws) becomes "schema".
        val payload = try { payloadOf(root) } catch (e: ManifestException) { throw e } catch (e: Exception) { throw ManifestException("schema") }
        validatePayload(payload)
        val key = trust.keys[payload.keyId] ?: throw ManifestException("unknown_key")
        if (key.revoked) throw ManifestException("revoked_key")
        val signature = try { StandardBase64.decode(root.get("signature").asString) } catch (e: Exception) { throw ManifestException("signature") }
        // The signature is 64 raw bytes: 32 for r, then 32 for s, each read as an unsigned
        // big-endian number.
        if (signature.size != 64) throw ManifestException("signature")
        val r = BigInteger(1, signature.copyOfRange(0, 32))
        val s = BigInteger(1, signature.copyOfRange(32, 64))
        // r must lie in 1..n-1 and s in 1..n/2, so the high-s twin (n - s) of a valid signature is
        // rejected.
        if (r.signum() == 0 || s.signum() == 0 || r >= P256_ORDER || s > P256_ORDER.shiftRight(1)) throw ManifestException("signature")
        val verified = try {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(key.publicKey)))
                update(signingBytes(payload))
                verify(der(r, s))
            }
        } catch (e: Exception) {
            false
        }
        if (!verified) throw ManifestException("signature")
        (payload.apiEndpoints + payload.subscriptionEndpoints).forEach { url ->
            val host = endpointHost(url)
            // Each endpoint host must equal a suffix or end with a dot plus it. Suffix b.c accepts
            // b.c and a.b.c but not ab.c.
            if (trust.allowedHostSuffixes.none { host == it || host.endsWith(".$it") }) throw ManifestException("host")
        }
        // The manifest is valid from issuedAt inclusive to expiresAt exclusive. A time before
        // issuedAt is also reported as "expired".
        if (nowEpochMs < parseTime(payload.issuedAt) || nowEpochMs >= parseTime(payload.expiresAt)) throw ManifestException("expired")
        val minimum = payload.minClient["android"]
        // Versions compare part by part: "2.1" gives [2,1,0] and "2.1.3" gives [2,1,3], so 2.1 is
        // too old.
        if (minimum != null && version(versionName) < version(minimum)) throw ManifestException("client_too_old")
        // An empty stored environment or tenant accepts any value; once one is stored, the payload
        // must match it.
        if (local.environment.isNotEmpty() && local.environment != payload.environment) throw ManifestException("environment")
        if (local.tenant.isNotEmpty() && local.tenant != payload.tenant) throw ManifestException("tenant")
        if (payload.manifestVersion < local.manifestVersion) throw ManifestException("rollback")
        val hash = MessageDigest.getInstance("SHA-256").digest(document).joinToString("") { "%02x".format(it) }
        // At an equal manifest version, the raw document must hash the same as the stored one,
        // unless no hash is stored yet.
        if (payload.manifestVersion == local.manifestVersion && local.contentHash.isNotEmpty() && local.contentHash != hash) {
            throw ManifestException("rollback")
        }
        return Manifest(payload, LocalState(payload.environment, payload.tenant, payload.manifestVersion, hash))
    }

    private fun payloadOf(root: JsonObject) = ManifestPayload(
        root.get("schema_version").asLong,
        root.get("manifest_version").asLong,
        root.get("issued_at").asString,
        root.get("expires_at").asString,
        root.get("key_id").asString,
        root.get("environment").asString,
        root.get("tenant").asString,
        root.getAsJsonArray("api_endpoints").mapTo(ArrayList()) { it.asString },
        root.getAsJsonArray("subscription_endpoints").mapTo(ArrayList()) { it.asString },
        root.getAsJsonObject("min_client").entrySet().associateTo(LinkedHashMap()) { it.key to it.value.asString },
        root.get("policy_version").asLong,
    )

    // Endpoints are wrapped in quotes without escaping; endpointHost keeps quotes out of validated values.
    private fun signingBytes(p: ManifestPayload): ByteArray = (
        "{\"schema_version\":${p.schemaVersion},\"manifest_version\":${p.manifestVersion}," +
            "\"issued_at\":\"${p.issuedAt}\",\"expires_at\":\"${p.expiresAt}\",\"key_id\":\"${p.keyId}\"," +
            "\"environment\":\"${p.environment}\",\"tenant\":\"${p.tenant}\"," +
            "\"api_endpoints\":[${p.apiEndpoints.joinToString(",") { "\"$it\"" }}]," +
            "\"subscription_endpoints\":[${p.subscriptionEndpoints.joinToString(",") { "\"$it\"" }}]," +
            "\"min_client\":{${p.minClient.keys.sorted().joinToString(",") { "\"$it\":\"${p.minClient[it]}\"" }}}," +
            "\"policy_version\":${p.policyVersion}}"
        ).toByteArray(Charsets.UTF_8)

    /**
     * Builds a DER SEQUENCE of two INTEGERs. toByteArray adds a leading 0x00 when the top bit is
     * set, so each integer is at most 33 bytes and the body at most 70, which fits the one-byte
     * lengths used here.
     */
    private fun der(r: BigInteger, s: BigInteger): ByteArray {
        fun integer(v: BigInteger) = v.toByteArray().let { byteArrayOf(0x02, it.size.toByte()) + it }
        val body = integer(r) + integer(s)
        return byteArrayOf(0x30, body.size.toByte()) + body
    }

    private fun version(value: String): List<Int> = value.split('.').map { it.toIntOrNull() ?: 0 }.let { it + List(3) { 0 } }.take(3)

    private operator fun List<Int>.compareTo(other: List<Int>): Int =
        zip(other).firstOrNull { it.first != it.second }?.let { it.first.compareTo(it.second) } ?: 0
}
