package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

private suspend fun <T> editWithOwner(
    block: suspend () -> T,
    uuid: UUID,
    owner: ManagedOwner?,
    context: Context
): T {
    // Runs the edit before reading the pending row, so the type checked is the stored one.
    val result = block()
    val original = Database.database.openPendingDao().queryByUUID(uuid)
    // Only Url profiles change management state; other types are left as they are.
    if (original?.type == Profile.Type.Url) {
        if (owner != null) check(ManagedProfiles.markCustomDraft(context, uuid))
        else check(ManagedProfiles.unmanage(context, uuid))
    }
    return result
}
