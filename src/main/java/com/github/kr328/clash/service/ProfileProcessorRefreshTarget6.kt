package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.ProfileProcessor.Run
import kotlinx.coroutines.sync.withLock
import java.util.UUID

private suspend fun Context.refreshTarget(uuid: UUID, run: Run) = ProfileProcessor.profileLock.withLock {
    // A stale ticket means a newer schedule owns this uuid, so nothing is touched.
    if (!ProfileRefreshSchedule.isCurrent(this, uuid, run.ticket)) return@withLock

    val target = ProfileProcessor.target(this, uuid, false)
    // No target left for this uuid, so its schedule is cancelled instead of finished.
    if (target == null) {
        ProfileRefreshSchedule.cancel(this, uuid)
    } else {
        ProfileRefreshSchedule.finish(this, target, run.ticket, true)
    }
}
