/*
 * Defines the one shared DELETE that removes an imported row by uuid.
 */
package com.github.kr328.clash.service.data

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class RemoveStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM imported WHERE uuid = ?"
}
