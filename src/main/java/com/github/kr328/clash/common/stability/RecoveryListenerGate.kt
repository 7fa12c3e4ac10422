/*
 * Moves legacy recovery files to their current names and reads the recovery port from the given
 * directory. readPort runs the migration first, so a port written under the old name is still
 * read. Migration never overwrites an existing active file. A failed copy leaves the legacy file
 * in place.
 */
package com.github.kr328.clash.common.stability

import java.io.File
import kotlin.jdk7.AutoCloseableKt

internal object RecoveryListenerGate {
    val LEGACY_ENABLE_FILE = AutoCloseableKt.decode("")
    val LEGACY_PORT_FILE = AutoCloseableKt.decode("")

    fun migrateLegacy(directory: File) {
        migrateOne(File(directory, LEGACY_ENABLE_FILE), File(directory, "nodeapp-recovery.enabled"))
        migrateOne(File(directory, LEGACY_PORT_FILE), File(directory, "nodeapp-recovery.port"))
    }

    private fun migrateOne(legacy: File, active: File) {
        if (!legacy.isFile) return
        // Copy through a temp file and rename it into place; the legacy file is removed only once the active one exists.
        val activated = active.isFile || runCatching {
            val temp = File.createTempFile("recovery-", ".tmp", active.parentFile)
            try {
                temp.writeText(legacy.readText())
                temp.renameTo(active)
            } finally { temp.delete() }
        }.getOrDefault(false)
        if (activated) runCatching { legacy.delete() }
    }

    /**
     * Returns 0 when the file is missing, not a number, or outside 1..65535.
     */
    fun readPort(directory: File): Int {
        migrateLegacy(directory)
        return File(directory, "nodeapp-recovery.port").takeIf(File::isFile)
            ?.readText()
            ?.trim()
            ?.toIntOrNull()
            ?.takeIf { it in 1..65535 }
            ?: 0
    }
}
