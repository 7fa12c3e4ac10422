/*
 * Wraps markProfileChecked for the imported profile directory as a callable step that takes no
 * arguments.
 */
package com.github.kr328.clash.service

import java.io.File

private class ProfileUpdateCommitCheck(
    private val importedProfileDir: File
) : () -> Unit {
    override fun invoke() {
        markProfileChecked(importedProfileDir)
    }
}
