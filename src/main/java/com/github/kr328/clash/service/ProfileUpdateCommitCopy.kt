/*
 * A callable commit step that replaces the imported profile directory with the fetch workspace's
 * directory. It then logs a directory snapshot labelled profile_update_after_copy under the
 * snapshot's UUID.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.util.logProfileDirectorySnapshot
import java.io.File

private class ProfileUpdateCommitCopy(
    private val workspace: ProfileFetchWorkspace,
    private val importedProfileDir: File,
    private val snapshot: Imported
) : () -> Unit {
    override fun invoke() {
        replaceProfileDirectory(workspace.directory, importedProfileDir)
        logProfileDirectorySnapshot(
            "profile_update_after_copy",
            snapshot.uuid,
            importedProfileDir,
        )
    }
}
