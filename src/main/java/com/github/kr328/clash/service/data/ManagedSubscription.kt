package com.github.kr328.clash.service.data

import java.util.UUID

/**
 * Per-profile managed-subscription state, keyed by the profile UUID.
 *
 * - [allowed] and [customized] are the profile's permission and customization flags.
 * - [candidateHash], when non-null, identifies a pending candidate.
 * - [origin] and the traffic/expiry fields are cached metadata of the profile.
 * - [revision] counts changes made to the row.
 */
data class ManagedSubscription(
    val uuid: UUID,
    val accountGeneration: Long,
    val revision: Long,
    val allowed: Boolean,
    val customized: Boolean = false,
    val pendingCustomSource: Boolean = false,
    val candidateHash: String? = null,
    val origin: String? = null,
    // True when candidateHash refers to a pending download rather than a candidate.
    val fromPending: Boolean = false,
    val sourceRevision: String? = null,
    val signature: String? = null,
    val upload: Long? = null,
    val download: Long? = null,
    val total: Long? = null,
    val expire: Long? = null,
    val phase: String? = null,
    val previousActive: String? = null,
    val promotionAt: Long? = null,
) {
    /** Drops the candidate and all cached state, keeping identity and [allowed]; bumps [revision]. */
    fun withoutCandidate(): ManagedSubscription = ManagedSubscription(
        uuid = uuid,
        accountGeneration = accountGeneration,
        revision = revision + 1,
        allowed = allowed,
    )
}
