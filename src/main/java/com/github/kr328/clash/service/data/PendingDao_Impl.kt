/*
 * Stores and reads Pending records in the `pending` table through Room, and also reads one column
 * from the `imported` table. Reads go through CoroutinesRoom.execute with a cancellation signal,
 * so the query stops if the calling coroutine is cancelled; the statement is released afterwards.
 * Writes are marked as transactional and wrap their single statement in begin,
 * setTransactionSuccessful and end. insert and update run the base class's versions inside
 * withTransaction. The adapters and the delete statement are built once in init and reused on
 * every call.
 */
package com.github.kr328.clash.service.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.github.kr328.clash.service.model.Profile
import java.util.UUID
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
internal class PendingDao_Impl(
  __db: Database_Impl,
) : PendingDao() {
  /**
   * Database that every query, adapter and transaction in this class runs against; it is also the
   * receiver for withTransaction.
   */
  private val __db: Database_Impl

  /**
   * Uses INSERT OR REPLACE, so inserting a Pending whose uuid already exists replaces that row
   * instead of failing.
   */
  private val __insertionAdapterOfPending: EntityInsertionAdapter<Pending>

  /**
   * Updates the row matched by uuid; if no row has that uuid, nothing changes.
   */
  private val __updateAdapterOfPending: EntityDeletionOrUpdateAdapter<Pending>

  /**
   * Delete statement shared across calls; every acquire must be paired with a release so the
   * compiled statement can be reused.
   */
  private val __preparedStmtOfRemove: SharedSQLiteStatement

  private val __converters: Converters = Converters()

  init {
    this.__db = __db
    this.__insertionAdapterOfPending = object : EntityInsertionAdapter<Pending>(__db) {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending` (`uuid`,`name`,`type`,`source`,`interval`,`upload`,`download`,`total`,`expire`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers must follow the column order in createQuery. uuid is stored as its
      // string form and type as its enum name, which queryByUUID reverses with UUID.fromString and
      // Profile.Type.valueOf. A null name or source is bound as SQL NULL.
      public override fun bind(statement: SupportSQLiteStatement, entity: Pending) {
        statement.bindString(1, entity.uuid.toString())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmpName)
        }
        statement.bindString(3, entity.type.name)
        val _tmpSource: String? = entity.source
        if (_tmpSource == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpSource)
        }
        statement.bindLong(5, entity.interval)
        statement.bindLong(6, entity.upload)
        statement.bindLong(7, entity.download)
        statement.bindLong(8, entity.total)
        statement.bindLong(9, entity.expire)
        statement.bindLong(10, entity.createdAt)
      }
    }
    this.__updateAdapterOfPending = object : EntityDeletionOrUpdateAdapter<Pending>(__db) {
      public override fun createQuery(): String =
          "UPDATE OR REPLACE `pending` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?"

      // Binds the same ten columns as the insert adapter, in the same order.
      public override fun bind(statement: SupportSQLiteStatement, entity: Pending) {
        statement.bindString(1, entity.uuid.toString())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmpName)
        }
        statement.bindString(3, entity.type.name)
        val _tmpSource: String? = entity.source
        if (_tmpSource == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpSource)
        }
        statement.bindLong(5, entity.interval)
        statement.bindLong(6, entity.upload)
        statement.bindLong(7, entity.download)
        statement.bindLong(8, entity.total)
        statement.bindLong(9, entity.expire)
        statement.bindLong(10, entity.createdAt)
        // Parameter 11 fills the WHERE clause with the same uuid as parameter 1, so the row keeps
        // its key. For uuid X the statement is SET uuid = X … WHERE uuid = X.
        statement.bindString(11, entity.uuid.toString())
      }
    }
    this.__preparedStmtOfRemove = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM pending WHERE uuid = ?"
    }
  }

  /**
   * SELECT EXISTS always yields one row holding 0 or 1; any nonzero value becomes true, and an
   * empty cursor also falls back to false.
   */
  public override suspend fun exists(uuid: UUID): Boolean {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM pending WHERE uuid = ?)", 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, uuid.toString())
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // The false argument marks this as a read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Boolean> {
      public override fun call(): Boolean {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Boolean
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp != 0
          } else {
            _result = false
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  // Runs the base implementation inside a database transaction.
  public override suspend fun insert(pending: Pending): Unit = __db.withTransaction {
    super@PendingDao_Impl.insert(pending)
  }

  /**
   * If this runs inside an outer transaction, its endTransaction only marks the nested part. The
   * insert is committed only when the outermost transaction succeeds.
   */
  public override suspend fun insertRaw(pending: Pending): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfPending.insert(pending)
        // Reached only if the insert did not throw; otherwise endTransaction rolls the change
        // back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  // Runs the base implementation inside a database transaction.
  public override suspend fun update(pending: Pending): Unit = __db.withTransaction {
    super@PendingDao_Impl.update(pending)
  }

  public override suspend fun updateRaw(pending: Pending): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // handle executes the UPDATE bound from this entity; the affected-row count it yields is
        // discarded.
        __updateAdapterOfPending.handle(pending)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Deleting a uuid that has no row affects zero rows and raises no error.
   */
  public override suspend fun remove(uuid: UUID): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfRemove.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, uuid.toString())
      // The uuid is bound before the transaction opens; the statement runs and commits inside it.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        // The statement is released only after the transaction ends, so it is not reused while
        // still in use.
        __preparedStmtOfRemove.release(_stmt)
      }
    }
  })

  /**
   * Reads from the `imported` table, not `pending`. It returns null both when no row matches and
   * when that row's source is NULL, so callers cannot tell these cases apart.
   */
  public override suspend fun importedSource(uuid: UUID): String? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT source FROM imported WHERE uuid = ?", 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, uuid.toString())
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<String?> {
      public override fun call(): String? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: String?
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              _result = _cursor.getString(0)
            }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns null when no row matches. Otherwise it maps only the first row, which is at most one
   * row since uuid is the lookup key.
   */
  public override suspend fun queryByUUID(uuid: UUID): Pending? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM pending WHERE uuid = ?", 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, uuid.toString())
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Pending?> {
      public override fun call(): Pending? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws before any row is read.
          val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_cursor, "source")
          val _cursorIndexOfInterval: Int = getColumnIndexOrThrow(_cursor, "interval")
          val _cursorIndexOfUpload: Int = getColumnIndexOrThrow(_cursor, "upload")
          val _cursorIndexOfDownload: Int = getColumnIndexOrThrow(_cursor, "download")
          val _cursorIndexOfTotal: Int = getColumnIndexOrThrow(_cursor, "total")
          val _cursorIndexOfExpire: Int = getColumnIndexOrThrow(_cursor, "expire")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _result: Pending?
          if (_cursor.moveToFirst()) {
            val _tmpUuid: UUID
            val _tmp: String?
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid)
            }
            // Parses the string form that bind wrote for uuid.
            _tmpUuid = UUID.fromString(_tmp)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpType: Profile.Type
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType)
            }
            // Converts the stored enum name back into Profile.Type; a name that matches no
            // constant makes valueOf throw IllegalArgumentException.
            _tmpType = Profile.Type.valueOf(_tmp_1!!)
            val _tmpSource: String?
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource)
            }
            val _tmpInterval: Long
            _tmpInterval = _cursor.getLong(_cursorIndexOfInterval)
            val _tmpUpload: Long
            _tmpUpload = _cursor.getLong(_cursorIndexOfUpload)
            val _tmpDownload: Long
            _tmpDownload = _cursor.getLong(_cursorIndexOfDownload)
            val _tmpTotal: Long
            _tmpTotal = _cursor.getLong(_cursorIndexOfTotal)
            val _tmpExpire: Long
            _tmpExpire = _cursor.getLong(_cursorIndexOfExpire)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            // Arguments are positional and must follow the Pending constructor order: uuid, name,
            // type, source, interval, upload, download, total, expire, createdAt.
            _result = Pending(_tmpUuid,_tmpName!!,_tmpType,_tmpSource!!,_tmpInterval,_tmpUpload,_tmpDownload,_tmpTotal,_tmpExpire,_tmpCreatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns uuids ordered by createdAt, oldest first; an empty table gives an empty list.
   */
  public override suspend fun queryAllUUIDs(): List<UUID> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT uuid FROM pending ORDER BY createdAt", 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<UUID>> {
      public override fun call(): List<UUID> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // The list is presized to the cursor's row count, so adding rows never needs to grow it.
          val _result: MutableList<UUID> = ArrayList<UUID>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: UUID
            val _tmp: String?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(0)
            }
            // Converts each stored uuid string back to a UUID in the same way queryByUUID does.
            _item = UUID.fromString(_tmp)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }
}
