/*
 * Deletes the imported row for a uuid using the DAO's shared DELETE statement, inside a
 * transaction. The inner finally ends the transaction, and the outer finally hands the statement
 * back for reuse.
 */
package com.github.kr328.clash.service.data

import java.util.UUID
import java.util.concurrent.Callable

class RemoveCallable(private val dao: ImportedDao_Impl, private val uuid: UUID) : Callable<Unit> {
        override fun call() {
        val _stmt = dao.__preparedStmtOfRemove.acquire()
        var _argIndex = 1
        val _tmp = dao.__converters.uuidToString(uuid)
        if (_tmp == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindString(_argIndex, _tmp)
        }
        try {
            dao.__db.beginTransaction()
            try {
                // The count of deleted rows is discarded, so an absent uuid is not reported.
                _stmt.executeUpdateDelete()
                dao.__db.setTransactionSuccessful()
            } finally {
                dao.__db.endTransaction()
            }
        } finally {
            // Releasing lets the next call reuse the same compiled statement.
            dao.__preparedStmtOfRemove.release(_stmt)
        }
    }
}
