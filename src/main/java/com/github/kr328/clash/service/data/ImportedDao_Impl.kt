/*
 * Implements the imported-table data access on Room. Each suspend method binds a statement and
 * passes a Callable to CoroutinesRoom.execute, which runs it off the caller's thread and returns
 * its result. Reads acquire a pooled RoomSQLiteQuery, and the callable releases it when done.
 * Writes pass true so they run as transactions, and they use the adapters and shared statements
 * built once in init. The callables reach back into this object for the database, the converters
 * and those shared members, so these fields must stay reachable from them.
 */
package com.github.kr328.clash.service.data

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import java.util.UUID

@Suppress("UNCHECKED_CAST")
class ImportedDao_Impl(val __db: Database_Impl) : ImportedDao() {
  /**
   * Shared by the adapters, the callables and the query methods here to convert between UUIDs and
   * their stored string form.
   */
  val __converters = Converters()

  val __insertionAdapterOfImported: EntityInsertionAdapter<Imported>

  val __updateAdapterOfImported: EntityDeletionOrUpdateAdapter<Imported>

  val __preparedStmtOfRemove: SharedSQLiteStatement

  val __preparedStmtOfUpdateUsage: SharedSQLiteStatement

  /**
   * Each adapter and statement is built once per DAO and reused on every call. The adapters
   * receive this so they can reach __converters while binding.
   */
  init {
    this.__insertionAdapterOfImported = ImportedInsertionAdapter(this, __db)
    this.__updateAdapterOfImported = ImportedUpdateAdapter(this, __db)
    this.__preparedStmtOfRemove = RemoveStatement(__db)
    this.__preparedStmtOfUpdateUsage = UpdateUsageStatement(__db)
  }

  override suspend fun exists(uuid: UUID): Boolean {
    val _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM imported WHERE uuid = ?)", 1)
    // SQLite parameters are 1-based, so the single ? is index 1.
    var _argIndex = 1
    val _tmp = __converters.uuidToString(uuid)
    if (_tmp == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, _tmp)
    }
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, ExistsCallable(this, _statement))
  }

  /**
   * The base-class insert runs inside one Room transaction, so everything it does commits together
   * or rolls back if it throws.
   */
  override suspend fun insert(imported: Imported): Unit = __db.withTransaction { super@ImportedDao_Impl.insert(imported) }

  /**
   * true runs the callable as a write transaction, and the Long returned is the new row id.
   */
  override suspend fun insertRaw(imported: Imported): Long = CoroutinesRoom.execute(__db, true,
      InsertRawCallable(this, imported))

  override suspend fun queryAllUUIDs(): List<UUID> {
    // No arguments are bound, so the argument count is 0. Rows come back oldest createdAt first.
    val _statement = RoomSQLiteQuery.acquire("SELECT uuid FROM imported ORDER BY createdAt", 0)
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, QueryAllUUIDsCallable(this, _statement))
  }

  override suspend fun queryByUUID(uuid: UUID): Imported? {
    val _statement = RoomSQLiteQuery.acquire("SELECT * FROM imported WHERE uuid = ?", 1)
    var _argIndex = 1
    val _tmp = __converters.uuidToString(uuid)
    if (_tmp == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, _tmp)
    }
    val _cancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, QueryByUUIDCallable(this, _statement))
  }

  /**
   * Removing a uuid that has no row deletes nothing and does not fail.
   */
  override suspend fun remove(uuid: UUID): Unit = CoroutinesRoom.execute(__db, true,
      RemoveCallable(this, uuid))

  /**
   * As with insert, the base-class update commits or rolls back as one unit.
   */
  override suspend fun update(imported: Imported): Unit = __db.withTransaction { super@ImportedDao_Impl.update(imported) }

  override suspend fun updateRaw(imported: Imported): Unit = CoroutinesRoom.execute(__db, true,
      UpdateRawCallable(this, imported))

  /**
   * Only the four usage columns change. The callable binds them in placeholder order and binds
   * uuid last, for the WHERE clause.
   */
  override suspend fun updateUsage(
    uuid: UUID,
    upload: Long,
    download: Long,
    total: Long,
    expire: Long,
  ): Unit = CoroutinesRoom.execute(__db, true,
      UpdateUsageCallable(this, upload, download, total, expire, uuid))
}
