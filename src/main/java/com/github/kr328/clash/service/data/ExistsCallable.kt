/*
 * Reports whether the imported table has a row for a uuid by reading the single 0-or-1 value of an
 * EXISTS query, then closes the cursor and releases the pooled query.
 */
package com.github.kr328.clash.service.data

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

class ExistsCallable(private val dao: ImportedDao_Impl, private val _statement: RoomSQLiteQuery) : Callable<Boolean> {
        override fun call(): Boolean {
        val _cursor = dao.__db.query(_statement)
        try {
            val _result: Boolean
            // An empty cursor counts as false; any nonzero first column counts as true.
            if (if (_cursor.moveToFirst()) _cursor.getInt(0) != 0 else false) {
                _result = true
            } else {
                _result = false
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
