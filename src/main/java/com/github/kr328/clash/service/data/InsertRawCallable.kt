/*
 * Inserts one Imported row in an explicit transaction and returns its row id. If the insert
 * throws, the commit mark is skipped and endTransaction rolls back.
 */
package com.github.kr328.clash.service.data

import java.util.concurrent.Callable

class InsertRawCallable(private val dao: ImportedDao_Impl, private val imported: Imported) : Callable<Long> {
        override fun call(): Long {
        var _result: Long
        dao.__db.beginTransaction()
        try {
            _result = dao.__insertionAdapterOfImported.insertAndReturnId(imported)
            dao.__db.setTransactionSuccessful()
            return _result
        } finally {
            dao.__db.endTransaction()
        }
    }
}
