/*
 * Maps an Imported entity onto the ten placeholders of an INSERT into the imported table. Room's
 * EntityInsertionAdapter compiles createQuery and calls bind once for each entity it inserts.
 */
package com.github.kr328.clash.service.data

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement

class ImportedInsertionAdapter(private val dao: ImportedDao_Impl, db: Database_Impl) :
    EntityInsertionAdapter<Imported>(db) {
    /**
     * OR ABORT makes a constraint violation throw and undo this statement, instead of replacing or
     * skipping the row.
     */
    override fun createQuery(): String

    = "INSERT OR ABORT INTO `imported` (`uuid`,`name`,`type`,`source`,`interval`,`upload`,`download`,`total`,`expire`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    /**
     * Bind indexes must match the column order in createQuery exactly. A null name or source is
     * bound as SQL NULL.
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
        // The type is stored as the enum constant's name and read back with valueOf, so renaming a
        // constant makes existing rows unreadable.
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
        // Indexes 5 to 10 are plain longs, in the same order as their columns in the INSERT.
        statement.bindLong(5, entity.interval)
        statement.bindLong(6, entity.upload)
        statement.bindLong(7, entity.download)
        statement.bindLong(8, entity.total)
        statement.bindLong(9, entity.expire)
        statement.bindLong(10, entity.createdAt)
    }
}
