/*
 * Completes applying a fetched profile: it moves the workspace into the imported directory or only
 * marks it checked, builds the imported record from the pending snapshot plus traffic and expiry
 * values held in refs, and commits it in one database transaction. It then deletes the pending
 * directory and either finishes a URL refresh or, for other types, announces a change only when
 * content changed.
 */
package com.github.kr328.clash.service

import android.content.Context

import androidx.room.withTransaction

import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.Pending
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.util.getPendingDir
import com.github.kr328.clash.service.util.logProfileDirectorySnapshot
import com.github.kr328.clash.service.util.logServiceLoad
import com.github.kr328.clash.service.util.sendProfileChanged

import java.io.File

import kotlin.jvm.internal.Ref

internal suspend fun finishProfileApply(
    contentChanged: Boolean,
    workspace: ProfileFetchWorkspace,
    importedProfileDir: File,
    snapshot: Pending,
    upload: Ref.LongRef,
    download: Ref.LongRef,
    total: Ref.LongRef,
    expire: Ref.LongRef,
    old: Imported?,
    context: Context,
    commitsCustomSource: Boolean
) {
    val uuid = snapshot.uuid
    if (contentChanged) {
        replaceProfileDirectory(workspace.directory, importedProfileDir)
        logProfileDirectorySnapshot("profile_apply_after_copy", uuid, importedProfileDir)
    } else {
        markProfileChecked(importedProfileDir)
    }
    // createdAt keeps the old record's time on update and uses the current time for a new profile.
    val newImported = Imported(
        snapshot.uuid,
        snapshot.name,
        snapshot.type,
        snapshot.source,
        snapshot.interval,
        upload.element,
        download.element,
        total.element,
        expire.element,
        old?.createdAt ?: System.currentTimeMillis(),
    )

    val database = Database.database
    database.withTransaction {
        commitImportedProfile(old, newImported, snapshot, commitsCustomSource, context)
    }
    // Reached only after the transaction returns, so a failed commit leaves the pending files in
    // place.
    getPendingDir(context).resolve(uuid.toString()).deleteRecursively()
    logServiceLoad("profile apply imported db saved uuid=$uuid imported_exists=${Database.database.openImportedDao().exists(uuid)}")

    if (snapshot.type == Profile.Type.Url) {
        ProfileProcessor.finishProfileRefresh(context, uuid, contentChanged)
    } else if (contentChanged) {
        sendProfileChanged(context, uuid)
    }
}
