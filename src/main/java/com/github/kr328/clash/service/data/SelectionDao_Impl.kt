/*
 * Stores and reads per-uuid proxy selections in the `selections` table through Room. Upserts go
 * through an insertion adapter, single deletes through a shared prepared statement, reads through
 * a bound query, and bulk deletes through a statement built at call time. Each row holds a UUID
 * stored as its string form plus proxy and selected text columns. The blocking methods assert they
 * are not inside a suspending transaction, while the suspend methods hand their work to
 * CoroutinesRoom.execute. Every write runs between beginTransaction and endTransaction, and a
 * thrown exception skips setTransactionSuccessful, so the change is rolled back.
 */
package com.github.kr328.clash.service.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.UUID
import java.util.concurrent.Callable

class SelectionDao_Impl(
  __db: Database_Impl,
) : SelectionDao {
  private val __db: Database_Impl
  private val __insertionAdapterOfSelection: EntityInsertionAdapter<Selection>
  private val __converters: Converters = Converters()
  private val __preparedStmtOfRemoveSelected: SharedSQLiteStatement
  init {
    this.__db = __db
    // Binds the columns in placeholder order; OR REPLACE means an insert that violates a
    // uniqueness constraint replaces the existing row instead of failing.
    this.__insertionAdapterOfSelection = object : EntityInsertionAdapter<Selection>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `selections` (`uuid`,`proxy`,`selected`) VALUES (?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Selection) {
        statement.bindString(1, entity.uuid.toString())
        if (entity.proxy == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.proxy)
        }
        if (entity.selected == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.selected)
        }
      }
    }
    // One compiled DELETE is reused across calls; acquire hands out the shared statement and
    // release returns it, so each acquire must be paired with a release.
    this.__preparedStmtOfRemoveSelected = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM selections WHERE uuid = ? AND proxy = ?"
    }
  }

  public override fun setSelected(selected: Selection) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfSelection.insert(selected)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun removeSelected(
    uuid: UUID,
    proxy: String,
  ) {
    __db.assertNotSuspendingTransaction()
    // Parameters are bound before the transaction starts, and the release in the finally block
    // returns the statement even when the delete throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRemoveSelected.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, uuid.toString())
    _argIndex = 2
    if (proxy == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, proxy)
    }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfRemoveSelected.release(_stmt)
    }
  }

  public override suspend fun querySelections(uuid: UUID): List<Selection> {
    val _sql: String = "SELECT * FROM selections WHERE uuid = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, uuid.toString())
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<Selection>> {
      public override fun call(): List<Selection> {
        // The cursor and the pooled query are both released in the finally block, so an exception
        // while mapping rows does not leak them.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _cursorIndexOfProxy: Int = getColumnIndexOrThrow(_cursor, "proxy")
          val _cursorIndexOfSelected: Int = getColumnIndexOrThrow(_cursor, "selected")
          // Sized to the row count up front so adding every row needs no reallocation.
          val _result: MutableList<Selection> = ArrayList<Selection>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Selection
            val _tmpUuid_1: UUID
            val _tmp: String?
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid)
            }
            // The uuid is parsed back from its stored text, so a NULL or malformed value makes
            // UUID.fromString throw.
            _tmpUuid_1 = UUID.fromString(_tmp)
            val _tmpProxy: String?
            if (_cursor.isNull(_cursorIndexOfProxy)) {
              _tmpProxy = null
            } else {
              _tmpProxy = _cursor.getString(_cursorIndexOfProxy)
            }
            val _tmpSelected: String?
            if (_cursor.isNull(_cursorIndexOfSelected)) {
              _tmpSelected = null
            } else {
              _tmpSelected = _cursor.getString(_cursorIndexOfSelected)
            }
            // proxy and selected are read as nullable but asserted non-null here, so a single row
            // with either column NULL makes the whole query throw NullPointerException.
            _item = Selection(_tmpUuid_1,_tmpProxy!!,_tmpSelected!!)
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

  public override suspend fun removeSelections(uuid: UUID, proxy: ArrayList<String>) {
    // Passing true selects Room's transaction dispatcher for this callable, which also opens its
    // own explicit transaction below.
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = newStringBuilder()
        _stringBuilder.append("DELETE FROM selections WHERE uuid = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND proxy in (")
        val _inputSize: Int = proxy.size
        // Adds one placeholder per list element, so the IN list always matches the number of
        // values bound in the loop below.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        // Index 1 holds the uuid and the proxies take 2 through size+1; for the list ["a","b"] the
        // SQL ends "proxy in (?,?)" and binds the uuid at 1, "a" at 2 and "b" at 3.
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, uuid.toString())
        _argIndex = 2
        for (_item: String? in proxy) {
          if (_item == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindString(_argIndex, _item)
          }
          _argIndex++
        }
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }
}
