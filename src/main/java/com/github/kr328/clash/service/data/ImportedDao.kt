package com.github.kr328.clash.service.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.util.UUID

@Dao
abstract class ImportedDao {
    @Query("SELECT EXISTS(SELECT 1 FROM imported WHERE uuid = :uuid)")
    abstract suspend fun exists(uuid: UUID): Boolean

    /**
     * A duplicate uuid aborts the insert with a constraint exception instead of replacing the
     * committed row.
     */
    open suspend fun insert(imported: Imported) {
        insertRaw(imported)
    }

    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun insertRaw(imported: Imported): Long

    /**
     * Oldest first, by createdAt.
     */
    @Query("SELECT uuid FROM imported ORDER BY createdAt")
    abstract suspend fun queryAllUUIDs(): List<UUID>

    @Query("SELECT * FROM imported WHERE uuid = :uuid")
    abstract suspend fun queryByUUID(uuid: UUID): Imported?

    @Query("DELETE FROM imported WHERE uuid = :uuid")
    abstract suspend fun remove(uuid: UUID)

    /**
     * Updates are matched by uuid; when no row has that uuid, nothing changes.
     */
    open suspend fun update(imported: Imported) {
        updateRaw(imported)
    }

    @Update(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun updateRaw(imported: Imported)

    /**
     * Only the usage columns change; name, source, interval and createdAt are kept.
     */
    @Query("UPDATE imported SET upload = :upload, download = :download, total = :total, expire = :expire WHERE uuid = :uuid")
    abstract suspend fun updateUsage(uuid: UUID, upload: Long, download: Long, total: Long, expire: Long)
}
