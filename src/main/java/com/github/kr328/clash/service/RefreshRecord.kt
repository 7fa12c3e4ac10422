/*
 * Serializable snapshot of a refresh schedule: generation, interval, state, anchor and due times,
 * plus dispersal and failure tracking that default to false, zero and null.
 */
package com.github.kr328.clash.service

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRecord(
    val generation: Long,
    val intervalMs: Long,
    val state: RefreshState,
    val anchorMs: Long,
    val dueMs: Long,
    val dispersed: Boolean = false,
    val consecutiveFailures: Int = 0,
    val failedRevision: Long? = null,
) {
    /**
     * True only for the Normal and Failure states; every other state yields false.
     */
    val managedTiming: Boolean
        get() = state == RefreshState.Normal || state == RefreshState.Failure
}
