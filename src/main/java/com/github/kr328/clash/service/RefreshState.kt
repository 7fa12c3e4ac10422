package com.github.kr328.clash.service

import kotlinx.serialization.Serializable

/** Timing mode of a profile's refresh record. */
@Serializable
enum class RefreshState { Normal, Failure, Legacy, LegacyFailure }

/**
 * Due time of the next refresh: one interval after the anchor, or after a failure a retry delay
 * doubling from 15 minutes up to the interval. Null when the profile has no periodic refresh.
 */
internal fun nextRefreshAt(
    intervalMs: Long,
    state: RefreshState,
    anchorMs: Long,
    offsetMs: Long,
    consecutiveFailures: Int,
): Long? {
    if (intervalMs <= 0L) return null
    val delay = when (state) {
        RefreshState.Normal, RefreshState.Legacy -> intervalMs
        RefreshState.Failure, RefreshState.LegacyFailure ->
            (900_000L shl consecutiveFailures.coerceIn(0, 6)).coerceAtMost(intervalMs)
    }
    return anchorMs + delay + offsetMs
}
