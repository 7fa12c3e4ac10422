package com.github.kr328.clash.service.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.util.UUID

@Dao
abstract class PendingDao {
    @Query("SELECT EXISTS(SELECT 1 FROM pending WHERE uuid = :uuid)")
    abstract suspend fun exists(uuid: UUID): Boolean

    open suspend fun insert(pending: Pending) {
        insertRaw(pending)
    }

    /**
     * A second draft for the same uuid replaces the first, so each profile has at most one pending
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertRaw(pending: Pending)

    open suspend fun update(pending: Pending) {
        updateRaw(pending)
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateRaw(pending: Pending)

    @Query("DELETE FROM pending WHERE uuid = :uuid")
    abstract suspend fun remove(uuid: UUID)

    /**
     * Reads the imported table and returns null when the draft has no committed row yet.
     */
    @Query("SELECT source FROM imported WHERE uuid = :uuid")
    abstract suspend fun importedSource(uuid: UUID): String?

    @Query("SELECT * FROM pending WHERE uuid = :uuid")
    abstract suspend fun queryByUUID(uuid: UUID): Pending?

    @Query("SELECT uuid FROM pending ORDER BY createdAt")
    abstract suspend fun queryAllUUIDs(): List<UUID>
}
