/*
 * Declares the Room database and its four DAO accessors, with one lazily built process-wide
 * instance stored in the file "profiles".
 */
package com.github.kr328.clash.service.data

import androidx.room.Room
import androidx.room.RoomDatabase
import com.github.kr328.clash.common.Global

/** The service's profile database: imported and pending profiles, selections and managed state. */
@androidx.room.Database(
    version = 1,
    exportSchema = false,
    entities = [Imported::class, Pending::class],
)
abstract class Database : RoomDatabase() {
    abstract fun openImportedDao(): ImportedDao
    abstract fun openPendingDao(): PendingDao
    abstract fun openSelectionProxyDao(): SelectionDao
    abstract fun managedSubscriptions(): ManagedSubscriptionDao

    companion object {
        /**
         * Built on first access with the application context, so every caller shares one instance.
         */
        val database: Database by lazy {
            Room.databaseBuilder(Global.application, Database::class.java, "profiles").build()
        }
    }
}

/**
 * Shortcut returning the selection DAO of the shared instance.
 */
fun SelectionDao(): SelectionDao = Database.database.openSelectionProxyDao()
