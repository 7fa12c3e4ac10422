package com.github.kr328.clash.service

import com.github.kr328.clash.service.ProfileProcessor.Run
import kotlinx.coroutines.sync.withLock
import java.util.UUID

private suspend fun UUID.stopLane(run: Run) = ProfileProcessor.profileLock.withLock {
    // Identity check: only removes the entry if this run still owns the lane, leaving a newer run
    // in place.
    if (ProfileProcessor.running[this] === run) ProfileProcessor.running -= this
}
