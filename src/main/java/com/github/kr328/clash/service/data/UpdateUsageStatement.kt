/*
 * Defines the one shared UPDATE that sets the four usage columns of the row with a given uuid.
 */
package com.github.kr328.clash.service.data

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateUsageStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String =
        "UPDATE imported SET upload = ?, download = ?, total = ?, expire = ? WHERE uuid = ?"
}
