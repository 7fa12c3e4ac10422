/*
 * Sets the upload, download, total and expire columns of the row for one uuid. It uses the DAO's
 * shared UPDATE statement inside a transaction, then hands the statement back for reuse. Every
 * other column of the row stays unchanged.
 */
package com.github.kr328.clash.service.data

import java.util.UUID
import java.util.concurrent.Callable

class UpdateUsageCallable(private val dao: ImportedDao_Impl, private val upload: Long, private val download: Long, private val total: Long, private val expire: Long, private val uuid: UUID) : Callable<Unit> {
        override fun call() {
        val _stmt = dao.__preparedStmtOfUpdateUsage.acquire()
        // Indexes 1 to 4 follow the SET clause order, and index 5 is the WHERE uuid.
        var _argIndex = 1
        _stmt.bindLong(_argIndex, upload)
        _argIndex = 2
        _stmt.bindLong(_argIndex, download)
        _argIndex = 3
        _stmt.bindLong(_argIndex, total)
        _argIndex = 4
        _stmt.bindLong(_argIndex, expire)
        _argIndex = 5
        val _tmp = dao.__converters.uuidToString(uuid)
        if (_tmp == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindString(_argIndex, _tmp)
        }
        try {
            dao.__db.beginTransaction()
            try {
                // If no row has this uuid, nothing changes and no error is raised.
                _stmt.executeUpdateDelete()
                dao.__db.setTransactionSuccessful()
            } finally {
                dao.__db.endTransaction()
            }
        } finally {
            // This runs even if the update throws, so the shared statement is always returned.
            dao.__preparedStmtOfUpdateUsage.release(_stmt)
        }
    }
}
