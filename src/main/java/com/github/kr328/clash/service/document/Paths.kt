/*
 * Turns a slash-separated document cursor into a Path of profile UUID, scope and remaining
 * segments, where deeper levels stay null when absent.
 */
package com.github.kr328.clash.service.document

import java.util.UUID

object Paths {
    fun resolve(cursor: String): Path {
        // Blank, "." and ".." segments are dropped, so "/u//./config.yaml" parses like
        // "u/config.yaml"; a bad first segment makes UUID.fromString throw.
        val parts = cursor.split("/")
            .filterNot { it.isBlank() || it == "." || it == ".." }
        // Three or more segments keep everything after the scope, e.g. u/providers/a/b gives
        // remain [a, b].
        return when (parts.size) {
            0 -> Path(null, null, null)
            1 -> Path(UUID.fromString(parts[0]), null, null)
            // Only "config.yaml" and "providers" are accepted as scopes, here and in the deeper
            // case; anything else throws IllegalArgumentException.
            2 -> Path(
                uuid = UUID.fromString(parts[0]),
                scope = when (parts[1]) {
                    "config.yaml" -> Path.Scope.Configuration
                    "providers" -> Path.Scope.Providers
                    else -> throw IllegalArgumentException("unknown scope ${parts[1]}")
                },
                remain = null
            )
            else -> Path(
                uuid = UUID.fromString(parts[0]),
                scope = when (parts[1]) {
                    "config.yaml" -> Path.Scope.Configuration
                    "providers" -> Path.Scope.Providers
                    else -> throw IllegalArgumentException("unknown scope ${parts[1]}")
                },
                remain = parts.drop(2)
            )
        }
    }
}
