/*
 * Builds debug log lines about service loading: the active profile, a listing of its imported
 * directory, and coarse labels for a source URL. All output goes through logServiceLoad under one
 * tag. Failures while reading the store or parsing a value become null or placeholder strings
 * instead of exceptions.
 */
package com.github.kr328.clash.service.util

import android.content.ContextWrapper
import android.net.Uri
import android.util.Log
import com.github.kr328.clash.service.store.ServiceStore
import java.io.File
import java.net.URI
import java.util.Locale
import java.util.UUID

internal fun currentServiceActiveProfile(context: ContextWrapper): UUID? {
    // Any exception while creating the store or reading it yields null.
    return runCatching { ServiceStore(context).activeProfile }.getOrNull()
}

internal fun logProfileDirectorySnapshot(
    stage: String,
    activeProfileUuid: UUID?,
    importedDir: File,
) {
    val configFile = importedDir.resolve("config.yaml")
    // Lists at most 12 entries sorted by name, each as kind:name:size. A missing directory gives
    // dir_missing, and a null or empty listing gives empty.
    val keyFiles = when {
        !importedDir.exists() -> "dir_missing"
        else -> importedDir.listFiles()
            ?.sortedBy { it.name }
            ?.take(12)
            ?.joinToString(",") { file ->
                val kind = when {
                    file.isDirectory -> "dir"
                    else -> "file"
                }
                "$kind:${file.name}:${file.length()}"
            }
            .orEmpty()
            .ifBlank { "empty" }
    }

    logServiceLoad(
        buildString {
            append("profile dir snapshot stage=")
            append(stage)
            append(" uuid=")
            append(activeProfileUuid)
            append(" imported_dir=")
            append(importedDir.absolutePath)
            append(" dir_exists=")
            append(importedDir.isDirectory)
            append(' ')
            append("config_path=")
            append(configFile.absolutePath)
            append(" config_exists=")
            append(configFile.isFile)
            append(" config_size=")
            // Size is 0 when the config is absent or is not a regular file.
            append(if (configFile.isFile) configFile.length() else 0L)
            append(' ')
            append("key_files=")
            append(keyFiles)
        },
    )
}

internal fun logServiceLoad(message: String) {
    Log.d("NodeAppServiceLoad", message)
}

internal fun safeSourceHost(value: String?): String {
    return runCatching {
        URI(value.orEmpty()).host
            ?.lowercase(Locale.ROOT)
            ?.takeUnless { it.any(Char::isISOControl) }
    }.getOrNull() ?: "missing"
}

internal fun safeSourcePathType(value: String?): String {
    if (value.isNullOrBlank()) return "missing"

    // A parse failure or a null path both become an empty string.
    val path = runCatching { Uri.parse(value).path.orEmpty() }.getOrDefault("")

    // Only the path is classified: /s/abc gives subscription_path, while a bare host with no path
    // gives host_only_or_unparseable.
    return when {
        path.startsWith("/s/") -> "subscription_path"
        path.isBlank() -> "host_only_or_unparseable"
        else -> "nonstandard_path"
    }
}
