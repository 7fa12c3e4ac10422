package com.github.kr328.clash.service.data

import java.util.UUID

/**
 * Storage for ManagedSubscription rows, one per profile uuid.
 */
interface ManagedSubscriptionDao {
    suspend fun get(uuid: UUID): ManagedSubscription?

    suspend fun put(subscription: ManagedSubscription)

    /**
     * Deletes the row for uuid.
     */
    suspend fun remove(uuid: UUID)

    /** Every uuid that currently has a row. */
    suspend fun uuids(): List<UUID>
}
