/*
 * Writes every column of an Imported entity over the row that has the same uuid. Room's
 * EntityDeletionOrUpdateAdapter compiles createQuery and calls bind once for each entity it
 * handles.
 */
package com.github.kr328.clash.service.data

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement

class ImportedUpdateAdapter(private val dao: ImportedDao_Impl, db: Database_Impl) :
    EntityDeletionOrUpdateAdapter<Imported>(db) {
    /**
     * OR ABORT turns a constraint violation into a thrown error. The eleventh placeholder is the
     * WHERE key, so the statement takes eleven bindings.
     */
    override fun createQuery(): String
        = "UPDATE OR ABORT `imported` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?"

    /**
     * Indexes 1 to 10 follow the SET column order, and index 11 is the key.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Imported) {
        val _tmp = dao.__converters.uuidToString(entity.uuid)
        if (_tmp == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, _tmp)
        }
        if (entity.name == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.name)
        }
        val _tmp_1: String? = entity.type.name
        if (_tmp_1 == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, _tmp_1)
        }
        if (entity.source == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.source)
        }
        statement.bindLong(5, entity.interval)
        statement.bindLong(6, entity.upload)
        statement.bindLong(7, entity.download)
        statement.bindLong(8, entity.total)
        statement.bindLong(9, entity.expire)
        statement.bindLong(10, entity.createdAt)
        // The key is bound from the same entity.uuid as column 1, so the uuid itself is never
        // changed. An entity with no matching row updates zero rows without error.
        val _tmp_2 = dao.__converters.uuidToString(entity.uuid)
        if (_tmp_2 == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, _tmp_2)
        }
    }
}
