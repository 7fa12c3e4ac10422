/*
 * Stores and reads ManagedSubscription rows in the managed_subscriptions table through Room,
 * exposing put, remove, get and uuids as suspend calls. The two writes pass true to
 * CoroutinesRoom.execute and wrap their statement in beginTransaction, setTransactionSuccessful
 * and endTransaction, so a write that throws is rolled back. The two reads pass false and a
 * CancellationSignal instead. The insertion adapter and the shared delete statement are built once
 * in init and reused by every call. The 18 insert columns, the bind indexes and the positional
 * constructor call in get must stay in the same field order.
 */
package com.github.kr328.clash.service.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.UUID
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ManagedSubscriptionDao_Impl(
  __db: Database_Impl,
) : ManagedSubscriptionDao {
  /**
   * Database that every statement and query runs against; put and remove also use it to open and
   * close their transactions.
   */
  private val __db: Database_Impl

  /**
   * Writes one entity with INSERT OR REPLACE, so a row that conflicts on a unique constraint is
   * deleted and replaced instead of raising an error.
   */
  private val __insertionAdapterOfManagedSubscription:
      EntityInsertionAdapter<ManagedSubscription>

  private val __converters: Converters = Converters()

  /**
   * One compiled DELETE shared across calls; each use must acquire it and then release it so later
   * calls can reuse it.
   */
  private val __preparedStmtOfRemove: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfManagedSubscription = object :
        EntityInsertionAdapter<ManagedSubscription>(__db) {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `managed_subscriptions` (`uuid`,`accountGeneration`,`revision`,`allowed`,`customized`,`pendingCustomSource`,`candidateHash`,`origin`,`fromPending`,`sourceRevision`,`signature`,`upload`,`download`,`total`,`expire`,`phase`,`previousActive`,`promotionAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement,
          entity: ManagedSubscription) {
        // Bind indexes follow the column list in createQuery, from uuid at 1 to promotionAt at 18;
        // the UUID is stored as its string form and parsed back in get.
        statement.bindString(1, entity.uuid.toString())
        statement.bindLong(2, entity.accountGeneration)
        statement.bindLong(3, entity.revision)
        // Booleans are stored as 1 or 0, and get reads any nonzero value back as true.
        statement.bindLong(4, if (entity.allowed) 1L else 0L)
        statement.bindLong(5, if (entity.customized) 1L else 0L)
        statement.bindLong(6, if (entity.pendingCustomSource) 1L else 0L)
        // Nullable fields bind SQL NULL rather than a default, so a read can tell absent from
        // zero: upload = null stores NULL, while upload = 0 stores 0.
        val _tmpCandidateHash: String? = entity.candidateHash
        if (_tmpCandidateHash == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCandidateHash)
        }
        val _tmpOrigin: String? = entity.origin
        if (_tmpOrigin == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpOrigin)
        }
        statement.bindLong(9, if (entity.fromPending) 1L else 0L)
        val _tmpSourceRevision: String? = entity.sourceRevision
        if (_tmpSourceRevision == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpSourceRevision)
        }
        val _tmpSignature: String? = entity.signature
        if (_tmpSignature == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmpSignature)
        }
        val _tmpUpload: Long? = entity.upload
        if (_tmpUpload == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpUpload)
        }
        val _tmpDownload: Long? = entity.download
        if (_tmpDownload == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpDownload)
        }
        val _tmpTotal: Long? = entity.total
        if (_tmpTotal == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpTotal)
        }
        val _tmpExpire: Long? = entity.expire
        if (_tmpExpire == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpExpire)
        }
        val _tmpPhase: String? = entity.phase
        if (_tmpPhase == null) {
          statement.bindNull(16)
        } else {
          statement.bindString(16, _tmpPhase)
        }
        val _tmpPreviousActive: String? = entity.previousActive
        if (_tmpPreviousActive == null) {
          statement.bindNull(17)
        } else {
          statement.bindString(17, _tmpPreviousActive)
        }
        val _tmpPromotionAt: Long? = entity.promotionAt
        if (_tmpPromotionAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpPromotionAt)
        }
      }
    }
    this.__preparedStmtOfRemove = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM managed_subscriptions WHERE uuid = ?"
    }
  }

  /**
   * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back;
   * the exception still reaches the caller.
   */
  public override suspend fun put(subscription: ManagedSubscription): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfManagedSubscription.insert(subscription)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun remove(uuid: UUID): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      // The argument is bound before the transaction opens, and the outer finally releases the
      // shared statement even when the delete or the transaction throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfRemove.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, uuid.toString())
      try {
        __db.beginTransaction()
        try {
          // The affected row count is discarded, so removing a uuid that has no row finishes
          // quietly with no error.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfRemove.release(_stmt)
      }
    }
  })

  /**
   * Looks up a single row by uuid and returns null when no row matches.
   */
  public override suspend fun get(uuid: UUID): ManagedSubscription? {
    val _sql: String = "SELECT * FROM managed_subscriptions WHERE uuid = ?"
    // The query holds one bind argument and is released in the finally block, after the cursor has
    // been closed.
    val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, uuid.toString())
    // Passing false runs the read outside a transaction, and the CancellationSignal lets
    // cancelling the calling coroutine abort the query.
    return CoroutinesRoom.execute(__db, false, CancellationSignal(), object :
        Callable<ManagedSubscription?> {
      public override fun call(): ManagedSubscription? {
        val _cursor: Cursor = __db.query(_stmt)
        try {
          // Indexes are found by column name, so the column order of SELECT * does not matter; a
          // column that is missing makes this throw.
          val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _columnIndexOfAccountGeneration: Int = getColumnIndexOrThrow(_cursor,
              "accountGeneration")
          val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_cursor, "revision")
          val _columnIndexOfAllowed: Int = getColumnIndexOrThrow(_cursor, "allowed")
          val _columnIndexOfCustomized: Int = getColumnIndexOrThrow(_cursor, "customized")
          val _columnIndexOfPendingCustomSource: Int = getColumnIndexOrThrow(_cursor,
              "pendingCustomSource")
          val _columnIndexOfCandidateHash: Int = getColumnIndexOrThrow(_cursor, "candidateHash")
          val _columnIndexOfOrigin: Int = getColumnIndexOrThrow(_cursor, "origin")
          val _columnIndexOfFromPending: Int = getColumnIndexOrThrow(_cursor, "fromPending")
          val _columnIndexOfSourceRevision: Int = getColumnIndexOrThrow(_cursor, "sourceRevision")
          val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _columnIndexOfUpload: Int = getColumnIndexOrThrow(_cursor, "upload")
          val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_cursor, "download")
          val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_cursor, "total")
          val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_cursor, "expire")
          val _columnIndexOfPhase: Int = getColumnIndexOrThrow(_cursor, "phase")
          val _columnIndexOfPreviousActive: Int = getColumnIndexOrThrow(_cursor, "previousActive")
          val _columnIndexOfPromotionAt: Int = getColumnIndexOrThrow(_cursor, "promotionAt")
          val _result: ManagedSubscription?
          if (_cursor.moveToFirst()) {
            val _tmpUuid: UUID
            // Reverses the bindString(1, uuid.toString()) done in put, turning the stored text
            // back into a UUID.
            _tmpUuid = UUID.fromString(if (_cursor.isNull(_columnIndexOfUuid)) null
                else _cursor.getString(_columnIndexOfUuid))
            val _tmpAccountGeneration: Long
            _tmpAccountGeneration = _cursor.getLong(_columnIndexOfAccountGeneration)
            val _tmpRevision: Long
            _tmpRevision = _cursor.getLong(_columnIndexOfRevision)
            val _tmpAllowed: Boolean
            // Any nonzero integer becomes true, which matches the 1 and 0 that bind writes.
            _tmpAllowed = _cursor.getInt(_columnIndexOfAllowed) != 0
            val _tmpCustomized: Boolean
            _tmpCustomized = _cursor.getInt(_columnIndexOfCustomized) != 0
            val _tmpPendingCustomSource: Boolean
            _tmpPendingCustomSource = _cursor.getInt(_columnIndexOfPendingCustomSource) != 0
            val _tmpCandidateHash: String?
            if (_cursor.isNull(_columnIndexOfCandidateHash)) {
              _tmpCandidateHash = null
            } else {
              _tmpCandidateHash = _cursor.getString(_columnIndexOfCandidateHash)
            }
            val _tmpOrigin: String?
            if (_cursor.isNull(_columnIndexOfOrigin)) {
              _tmpOrigin = null
            } else {
              _tmpOrigin = _cursor.getString(_columnIndexOfOrigin)
            }
            val _tmpFromPending: Boolean
            _tmpFromPending = _cursor.getInt(_columnIndexOfFromPending) != 0
            val _tmpSourceRevision: String?
            if (_cursor.isNull(_columnIndexOfSourceRevision)) {
              _tmpSourceRevision = null
            } else {
              _tmpSourceRevision = _cursor.getString(_columnIndexOfSourceRevision)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_columnIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_columnIndexOfSignature)
            }
            val _tmpUpload: Long?
            if (_cursor.isNull(_columnIndexOfUpload)) {
              _tmpUpload = null
            } else {
              _tmpUpload = _cursor.getLong(_columnIndexOfUpload)
            }
            val _tmpDownload: Long?
            if (_cursor.isNull(_columnIndexOfDownload)) {
              _tmpDownload = null
            } else {
              _tmpDownload = _cursor.getLong(_columnIndexOfDownload)
            }
            val _tmpTotal: Long?
            if (_cursor.isNull(_columnIndexOfTotal)) {
              _tmpTotal = null
            } else {
              _tmpTotal = _cursor.getLong(_columnIndexOfTotal)
            }
            val _tmpExpire: Long?
            if (_cursor.isNull(_columnIndexOfExpire)) {
              _tmpExpire = null
            } else {
              _tmpExpire = _cursor.getLong(_columnIndexOfExpire)
            }
            val _tmpPhase: String?
            if (_cursor.isNull(_columnIndexOfPhase)) {
              _tmpPhase = null
            } else {
              _tmpPhase = _cursor.getString(_columnIndexOfPhase)
            }
            val _tmpPreviousActive: String?
            if (_cursor.isNull(_columnIndexOfPreviousActive)) {
              _tmpPreviousActive = null
            } else {
              _tmpPreviousActive = _cursor.getString(_columnIndexOfPreviousActive)
            }
            val _tmpPromotionAt: Long?
            if (_cursor.isNull(_columnIndexOfPromotionAt)) {
              _tmpPromotionAt = null
            } else {
              _tmpPromotionAt = _cursor.getLong(_columnIndexOfPromotionAt)
            }
            // Arguments are positional, so their order must match ManagedSubscription's
            // constructor and the column order written by the insertion adapter.
            _result = ManagedSubscription(_tmpUuid,_tmpAccountGeneration,_tmpRevision,_tmpAllowed,_tmpCustomized,_tmpPendingCustomSource,_tmpCandidateHash,_tmpOrigin,_tmpFromPending,_tmpSourceRevision,_tmpSignature,_tmpUpload,_tmpDownload,_tmpTotal,_tmpExpire,_tmpPhase,_tmpPreviousActive,_tmpPromotionAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // The cursor is closed before the query is released, and both steps run even when
          // building the entity throws.
          _cursor.close()
          _stmt.release()
        }
      }
    })
  }

  /**
   * Lists the uuid of every row, customized or not. With no rows, the result is an empty list.
   */
  public override suspend fun uuids(): List<UUID> {
    val _sql: String = "SELECT uuid FROM managed_subscriptions"
    val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.execute(__db, false, CancellationSignal(), object :
        Callable<List<UUID>> {
      public override fun call(): List<UUID> {
        val _cursor: Cursor = __db.query(_stmt)
        try {
          // The list is sized to the cursor's row count, so adding the rows does not make it grow.
          val _result: MutableList<UUID> = ArrayList<UUID>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: UUID
            // Column 0 is uuid, the only column this query selects.
            _item = UUID.fromString(if (_cursor.isNull(0)) null else _cursor.getString(0))
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _stmt.release()
        }
      }
    })
  }
}
