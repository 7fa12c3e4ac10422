/*
 * Checks whether a profile source URL belongs to an allowed HTTPS subscription origin, and
 * fingerprints a profile directory tree with SHA-256. The origin check and the database accessor
 * are both handed to the shared ManagedProfiles storage instance.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.common.stability.ManifestOriginGuard
import com.github.kr328.clash.common.stability.ProfileSourceUrls
import com.github.kr328.clash.service.data.Database

import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Yields the origin only when it is HTTPS and equals one of the current subscription origins;
 * null, non-HTTPS or unmatched input gives null.
 */
fun String?.trustedProfileOrigin(): String? {
    val origin = ProfileSourceUrls.origin(this ?: return null)
        ?.takeIf { it.startsWith("https://") }
        ?: return null

    val allowedOrigins = ManifestOriginGuard.subscriptionOrigins(System.currentTimeMillis(), true)

    return if (allowedOrigins.any { ProfileSourceUrls.origin(it) == origin }) origin else null
}

fun profileDigest(root: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

    // Sorting by slash-separated relative path keeps the hash independent of walk order and
    // platform separator.
    root.walk()
        .filter { it.isFile }
        .sortedBy { File(it.toRelativeString(root)).invariantSeparatorsPath }
        .forEach { file ->
            val path = File(file.toRelativeString(root)).invariantSeparatorsPath.toByteArray(Charsets.UTF_8)

            // Length-prefixing each path and writing each file size keeps boundaries unambiguous
            // between names and contents.
            digest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(path.size).array())
            digest.update(path)
            digest.update(ByteBuffer.allocate(Long.SIZE_BYTES).putLong(file.length()).array())

            file.inputStream().buffered().use { input ->
                while (true) {
                    val size = input.read(buffer)

                    if (size == -1) break

                    digest.update(buffer, 0, size)
                }
            }
        }

    // Hex-encodes the 32-byte hash as 64 lowercase characters.
    return digest.digest().joinToString(separator = "") { "%02x".format(it) }
}

val ManagedProfiles = ManagedProfileStorage(
    { Database.database },
    { url: String? -> url.trustedProfileOrigin() }
)
