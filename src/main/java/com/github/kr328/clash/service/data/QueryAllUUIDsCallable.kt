/*
 * Reads every uuid in the imported table, oldest createdAt first, into a list. An empty table
 * gives an empty list, and the pooled query is released afterwards.
 */
package com.github.kr328.clash.service.data

import androidx.room.RoomSQLiteQuery
import java.util.UUID
import java.util.concurrent.Callable

class QueryAllUUIDsCallable(private val dao: ImportedDao_Impl, private val _statement: RoomSQLiteQuery) : Callable<List<UUID>> {
        override fun call(): List<UUID> {
        val _cursor = dao.__db.query(_statement)
        try {
            val _result = mutableListOf<UUID>()
            while(_cursor.moveToNext()) {
                val _item: UUID
                val _tmp: String?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getString(0)
                }
                // A NULL uuid, or a string the converter turns into null, throws here and aborts
                // the whole read.
                _item = dao.__converters.fromString(_tmp)!!
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
