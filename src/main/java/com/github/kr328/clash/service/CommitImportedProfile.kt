/*
 * Writes a finished profile into the imported table, updating when a previous row exists and
 * inserting otherwise, then drops its pending row and committed draft.
 */
package com.github.kr328.clash.service

import android.content.Context

import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.Pending

internal suspend fun commitImportedProfile(
    old: Imported?,
    new: Imported,
    snapshot: Pending,
    commitsCustomSource: Boolean,
    context: Context
) {
    val uuid = snapshot.uuid

    if (old != null) {
        Database.database.openImportedDao().update(new)
    } else {
        Database.database.openImportedDao().insert(new)
    }
    Database.database.openPendingDao().remove(uuid)

    ManagedProfiles.clearCommittedDraft(uuid)
    // When the custom source is committed, unmanaging must succeed or this throws, aborting the
    // caller's transaction.
    if (commitsCustomSource && !ManagedProfiles.unmanage(context, uuid)) {
        error("Check failed.")
    }
}
