/*
 * Overwrites one Imported row through the update adapter inside a transaction. A throw skips the
 * commit mark, so the update rolls back.
 */
package com.github.kr328.clash.service.data

import java.util.concurrent.Callable

class UpdateRawCallable(private val dao: ImportedDao_Impl, private val imported: Imported) : Callable<Unit> {
        override fun call() {
        dao.__db.beginTransaction()
        try {
            dao.__updateAdapterOfImported.handle(imported)
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
        }
    }
}
