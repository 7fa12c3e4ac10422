/*
 * Deletes a file or a whole directory tree, returning false if any deletion fails.
 */
package com.github.kr328.clash.service

import java.io.File

internal object RecoverAllDelete : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.deleteRecursively()
    }
}
