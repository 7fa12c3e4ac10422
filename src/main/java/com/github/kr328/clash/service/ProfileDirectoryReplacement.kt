/*
 * Swaps a profile directory for a new copy in a way that an interrupted swap can be undone.
 * replaceProfileDirectory first calls recoverProfileDirectory, which renames a leftover ".backup"
 * back into place when the profile itself is missing. It then stages the new copy, moves the old
 * profile aside and renames the staged copy in.
 */
package com.github.kr328.clash.service

import java.io.File
import java.io.IOException

internal fun recoverProfileDirectory(profileDirectory: File) {
    val backup = File(profileDirectory.parentFile, profileDirectory.name + ".backup")
    if (!profileDirectory.exists() && backup.exists()) {
        if (!backup.renameTo(profileDirectory)) throw IOException("Cannot restore profile directory")
    }
}

// Copies into a sibling ".staged" directory first and keeps the old profile as ".backup"
// until the staged one has been moved into place.
internal fun replaceProfileDirectory(
    staged: File,
    profileDirectory: File,
    stage: (File, File) -> Unit = { source, target ->
        if (!source.copyRecursively(target)) throw IOException("Cannot stage profile directory")
    },
) {
    recoverProfileDirectory(profileDirectory)
    val sibling = File(profileDirectory.parentFile, profileDirectory.name + ".staged")
    val backup = File(profileDirectory.parentFile, profileDirectory.name + ".backup")

    // deleteRecursively also returns true when nothing exists, so only a leftover that cannot be
    // removed aborts.
    if (!sibling.deleteRecursively()) throw IOException("Cannot clear staged profile")
    try {
        stage(staged, sibling)
        if (!sibling.resolve("config.yaml").isFile) throw IOException("Missing staged configuration")

        if (!backup.deleteRecursively()) throw IOException("Cannot clear profile backup")
        if (profileDirectory.exists()) {
            if (!profileDirectory.renameTo(backup)) throw IOException("Cannot preserve profile")
        }

        if (!sibling.renameTo(profileDirectory)) {
            // Puts the backup back if the failed rename left no profile directory.
            recoverProfileDirectory(profileDirectory)
            throw IOException("Cannot install staged profile")
        }

        // The result is ignored because the new profile is already installed.
        backup.deleteRecursively()
    } finally {
        sibling.deleteRecursively()
    }
}
