/*
 * Compares two profile directories byte for byte and stamps a profile's configuration file as
 * checked. profileDirectoriesHaveSameContent walks both trees with profileFiles and requires
 * identical sets of relative paths. It then hands each matching pair to filesHaveSameContent,
 * which rejects on length before reading any bytes. markProfileChecked records the check time as
 * the modification time of config.yaml.
 */
package com.github.kr328.clash.service

import java.io.File
import java.io.IOException

internal fun filesHaveSameContent(first: File, second: File): Boolean {
    if (first.length() != second.length()) return false

    first.inputStream().buffered().use { firstStream ->
        second.inputStream().buffered().use { secondStream ->
            val firstBuffer = ByteArray(DEFAULT_BUFFER_SIZE)
            val secondBuffer = ByteArray(DEFAULT_BUFFER_SIZE)

            while (true) {
                val firstRead = firstStream.read(firstBuffer)
                val secondRead = secondStream.read(secondBuffer)

                if (firstRead != secondRead) return false

                // Both streams report -1 together only after every earlier chunk matched, so the
                // files are equal; two empty files reach this on the first pass.
                if (firstRead < 0) return true

                for (index in 0 until firstRead) {
                    if (firstBuffer[index] != secondBuffer[index]) return false
                }
            }
        }
    }
}

internal fun profileDirectoriesHaveSameContent(first: File, second: File): Boolean {
    if (!first.isDirectory || !second.isDirectory) return false

    val firstFiles = first.profileFiles()
    val secondFiles = second.profileFiles()
    // Comparing the key sets first guarantees that getValue below finds every path.
    if (firstFiles.keys != secondFiles.keys) return false

    return firstFiles.all { (path, file) ->
        filesHaveSameContent(file, secondFiles.getValue(path))
    }
}

// Regular files below this directory, keyed by their relative path with '/' separators.
internal fun File.profileFiles(): LinkedHashMap<String, File> = walk()
    .filter(File::isFile)
    .associateByTo(LinkedHashMap()) { candidate ->
        File(candidate.toRelativeString(this)).invariantSeparatorsPath
    }

internal fun markProfileChecked(profileDirectory: File, checkedAt: Long = System.currentTimeMillis()) {
    val configuration = profileDirectory.resolve("config.yaml")

    // A missing config.yaml and a refused timestamp update both throw rather than leave the old
    // time in place.
    if (!configuration.isFile || !configuration.setLastModified(checkedAt)) {
        throw IOException("Unable to update profile check timestamp: ${configuration.absolutePath}")
    }
}
