/*
 * A predicate that is true only when the path exists as a regular file.
 */
package com.github.kr328.clash.service

import java.io.File

internal object ExactTrialIsFile : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}
