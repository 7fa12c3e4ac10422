/*
 * Describes one refresh target by UUID, with its interval and an optional last check time.
 */
package com.github.kr328.clash.service

import java.util.UUID

data class RefreshTarget(
    val uuid: UUID,
    val intervalMs: Long,
    val checkedAtMs: Long?,
    val managed: Boolean,
    val fastRefresh: Boolean,
) {
    /**
     * True only when both managed and fastRefresh are set.
     */
    val useCandidateProcessor: Boolean
        get() = managed && fastRefresh
}
