/*
 * Validates manifest payloads, throwing ManifestException("schema") on the first broken rule.
 * validatePayload checks versions, environment and identifiers. It parses the issue and expiry
 * times with parseTime and checks both endpoint lists through validateEndpoints. validateEndpoints
 * reduces each URL to a host with endpointHost and rejects duplicates. The top-level constants
 * hold the regexes and allow-lists these checks match against.
 */
@file:JvmName("ManifestKt")

package com.github.kr328.clash.common.manifest

import java.math.BigInteger
import java.util.Calendar
import java.util.TimeZone

val P256_ORDER = BigInteger(
    "ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551",
    16,
)

val IDENTIFIER_REGEX = Regex("^[a-z0-9][a-z0-9._-]{0,63}$")

val CLIENT_VERSION_REGEX =
    Regex("^(0|[1-9][0-9]{0,8})\\.(0|[1-9][0-9]{0,8})\\.(0|[1-9][0-9]{0,8})$")

val HOST_LABEL_REGEX = Regex("^[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?$")

val TOP_LABEL_REGEX = Regex("^[a-z]{2,63}$")

val CONTENT_HASH_REGEX = Regex("^[0-9a-f]{64}$")

val TIME_REGEX =
    Regex("^([0-9]{4})-([0-9]{2})-([0-9]{2})T([0-9]{2}):([0-9]{2}):([0-9]{2})Z$")

val BLOCKED_TLDS = setOf(
    "localhost",
    "local",
    "internal",
    "lan",
    "home",
    "test",
    "invalid",
    "onion",
    "arpa",
)

val ALLOWED_PLATFORMS = setOf("windows", "android", "ios", "macos", "linux")

fun endpointHost(url: String): String {
    if (!url.startsWith("https://")) throw ManifestException("schema")

    var host = url.substring("https://".length)
    if (host.endsWith("/")) host = host.substring(0, host.length - 1)

    if (host.contains('/') || host.contains('?') || host.contains('#') || host.contains('@') || host.contains(':')) {
        throw ManifestException("schema")
    }

    if (url != "https://$host" && url != "https://$host/") throw ManifestException("schema")
    // Hosts longer than 253 characters are rejected.
    if (host.length > 253) throw ManifestException("schema")

    val labels = host.split('.')
    if (labels.size < 2) throw ManifestException("schema")

    val top = labels.last()
    if (!TOP_LABEL_REGEX.matches(top) || top in BLOCKED_TLDS) throw ManifestException("schema")
    labels.forEach { label ->
        if (!HOST_LABEL_REGEX.matches(label)) throw ManifestException("schema")
    }
    return host
}

/**
 * Converts a "YYYY-MM-DDTHH:MM:SSZ" UTC string to epoch milliseconds.
 */
fun parseTime(value: String): Long {
    val match = TIME_REGEX.matchEntire(value) ?: throw ManifestException("schema")
    val year = match.groupValues[1].toInt()
    val month = match.groupValues[2].toInt()
    val day = match.groupValues[3].toInt()
    val hour = match.groupValues[4].toInt()
    val minute = match.groupValues[5].toInt()
    val second = match.groupValues[6].toInt()

    // These ranges do not catch a day past the month's end, such as 31 in a 30-day month; the
    // non-lenient calendar throws for that when the time is computed.
    if (year !in 1..9999 || month !in 1..12 || day !in 1..31 || hour !in 0..23 || minute !in 0..59 || second !in 0..59) {
        throw ManifestException("schema")
    }

    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // Clearing first zeroes the milliseconds and other fields, so the result depends only on
        // the parsed values.
        clear()
        isLenient = false
        set(year, month - 1, day, hour, minute, second)
    }
    return try {
        calendar.timeInMillis
    } catch (e: Exception) {
        throw ManifestException("schema")
    }
}

fun validateEndpoints(endpoints: List<String>) {
    // Between 1 and 8 endpoints are allowed.
    if (endpoints.isEmpty() || endpoints.size > 8) throw ManifestException("schema")
    val hosts = linkedSetOf<String>()
    endpoints.forEach { endpoint ->
        val host = endpointHost(endpoint)
        if (!hosts.add(host)) throw ManifestException("schema")
    }
}

fun validatePayload(payload: ManifestPayload) {
    if (payload.schemaVersion != 2L) throw ManifestException("schema")
    // Both version numbers must lie from 1 through this bound, inclusive.
    if (payload.manifestVersion !in 1L..9007199254740991L) throw ManifestException("schema")
    if (payload.policyVersion !in 1L..9007199254740991L) throw ManifestException("schema")
    if (payload.environment !in setOf("prod", "staging", "test")) throw ManifestException("schema")
    if (!IDENTIFIER_REGEX.matches(payload.tenant) || !IDENTIFIER_REGEX.matches(payload.keyId)) {
        throw ManifestException("schema")
    }

    val issuedAt = parseTime(payload.issuedAt)
    val expiresAt = parseTime(payload.expiresAt)
    // Expiry must be strictly after issuance, so equal times fail.
    if (expiresAt <= issuedAt) throw ManifestException("schema")

    validateEndpoints(payload.apiEndpoints)
    validateEndpoints(payload.subscriptionEndpoints)

    // Between 1 and 5 platform entries are required.
    if (payload.minClient.isEmpty() || payload.minClient.size > 5) {
        throw ManifestException("schema")
    }
    payload.minClient.forEach { (platform, version) ->
        if (platform !in ALLOWED_PLATFORMS) throw ManifestException("schema")
        // A version needs three dot-separated numbers with no leading zeros, each up to 9 digits,
        // so "1.02.3" fails.
        if (!CLIENT_VERSION_REGEX.matches(version)) throw ManifestException("schema")
    }
}
