/*
 * Plain value holder for a manifest's fields; the ArrayList and LinkedHashMap types keep entries
 * in insertion order.
 */
package com.github.kr328.clash.common.manifest

data class ManifestPayload(
    val schemaVersion: Long,
    val manifestVersion: Long,
    val issuedAt: String,
    val expiresAt: String,
    val keyId: String,
    val environment: String,
    val tenant: String,
    val apiEndpoints: ArrayList<String>,
    val subscriptionEndpoints: ArrayList<String>,
    val minClient: LinkedHashMap<String, String>,
    val policyVersion: Long,
)
