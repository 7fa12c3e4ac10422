/*
 * Room's concrete database. It creates the four tables, checks an existing file's schema against
 * the expected columns on open, and hands out one lazily created instance of each DAO.
 * createOpenHelper plugs a RoomOpenHelper delegate for schema version 1 into the configured SQLite
 * helper factory, and the delegate's callbacks create, drop, open and validate the tables. The
 * invalidation tracker watches all four tables, and clearAllTables empties them in one
 * transaction.
 */
package com.github.kr328.clash.service.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class Database_Impl : Database() {
  /**
   * Each DAO is built on its first request and reused afterwards, all bound to this database.
   */
  private val _importedDao: Lazy<ImportedDao> = lazy { ImportedDao_Impl(this) }

  private val _pendingDao: Lazy<PendingDao> = lazy { PendingDao_Impl(this) }

  private val _selectionDao: Lazy<SelectionDao> = lazy { SelectionDao_Impl(this) }

  private val _managedSubscriptionDao: Lazy<ManagedSubscriptionDao> = lazy {
    ManagedSubscriptionDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Delegate for version 1. The two strings passed after it are identity hashes that Room
    // compares with the one stored in room_master_table when the file is opened.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // imported and pending share the same ten columns, keyed by uuid; validation below checks
        // both against one column set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `imported` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
        // The composite key keeps at most one stored choice per profile and proxy group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `selections` (`uuid` TEXT NOT NULL, `proxy` TEXT NOT NULL, `selected` TEXT NOT NULL, PRIMARY KEY(`uuid`, `proxy`))")
        // Columns without NOT NULL here may hold null; uuid is the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `managed_subscriptions` (`uuid` TEXT NOT NULL, `accountGeneration` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `allowed` INTEGER NOT NULL, `customized` INTEGER NOT NULL, `pendingCustomSource` INTEGER NOT NULL, `candidateHash` TEXT, `origin` TEXT, `fromPending` INTEGER NOT NULL, `sourceRevision` TEXT, `signature` TEXT, `upload` INTEGER, `download` INTEGER, `total` INTEGER, `expire` INTEGER, `phase` TEXT, `previousActive` TEXT, `promotionAt` INTEGER, PRIMARY KEY(`uuid`))")
        // room_master_table keeps the identity hash that Room reads on later opens to detect a
        // schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A single fixed row, replaced rather than duplicated if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c1f0e2a7b5d4c6e8f9a0b1c2d3e4f50')")
      }

      // Used for destructive migration; after the tables are gone, each registered callback is
      // told through onDestructiveMigration.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `imported`")
        db.execSQL("DROP TABLE IF EXISTS `pending`")
        db.execSQL("DROP TABLE IF EXISTS `selections`")
        db.execSQL("DROP TABLE IF EXISTS `managed_subscriptions`")
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Only forwards to registered callbacks; the tables are made in createAllTables.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // mDatabase is set before the invalidation tracker is initialised on the same connection,
      // and only then do the callbacks run.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes FTS sync triggers before a migration; none of the tables created here are FTS
        // tables.
        androidx.room.util.dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Returning false with the expected and found table info makes Room fail the open rather
      // than use a mismatched file.
      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // The same expected column set is built for each of the two tables. The loop returns on
        // the first mismatch, so pending is checked only when imported matched.
        for (_table: String in listOf("imported", "pending")) {
          val _columns: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
          // The fourth argument is the column's position in the primary key, 0 meaning it is not
          // part of it; uuid is the only key column.
          _columns.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("interval", TableInfo.Column("interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("upload", TableInfo.Column("upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("download", TableInfo.Column("download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("total", TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("expire", TableInfo.Column("expire", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columns.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // No foreign keys or indices are expected. read gives what the file actually holds, and
          // equals compares the two.
          val _info: TableInfo = TableInfo(_table, _columns, HashSet<TableInfo.ForeignKey>(0), HashSet<TableInfo.Index>(0))
          val _existing: TableInfo = read(db, _table)
          if (!_info.equals(_existing)) {
            return RoomOpenHelper.ValidationResult(false, """$_table.
                |Expected:
                |""".trimMargin() + _info + """
                |
                |Found:
                |""".trimMargin() + _existing)
          }
        }
        val _columnsSelections: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        // uuid and proxy take key positions 1 and 2, matching the PRIMARY KEY(uuid, proxy) order.
        _columnsSelections.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelections.put("proxy", TableInfo.Column("proxy", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelections.put("selected", TableInfo.Column("selected", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoSelections: TableInfo = TableInfo("selections", _columnsSelections, HashSet<TableInfo.ForeignKey>(0), HashSet<TableInfo.Index>(0))
        val _existingSelections: TableInfo = read(db, "selections")
        if (!_infoSelections.equals(_existingSelections)) {
          return RoomOpenHelper.ValidationResult(false, """selections(com.github.kr328.clash.service.data.Selection).
              |Expected:
              |""".trimMargin() + _infoSelections + """
              |
              |Found:
              |""".trimMargin() + _existingSelections)
        }
        // Only the column count is checked for this table: it passes when it has the 18 columns
        // its create statement defines.
        val _existingManaged: TableInfo = read(db, "managed_subscriptions")
        if (_existingManaged.columns.size != 18) {
          return RoomOpenHelper.ValidationResult(false,
              "managed_subscriptions(com.github.kr328.clash.service.data.ManagedSubscription).\n Found:\n" + _existingManaged)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "3c1f0e2a7b5d4c6e8f9a0b1c2d3e4f50", "8d2b6a4c0e1f3a5b7c9d2e4f6a8b0c1d")
    // The helper is named after the database file and uses the callback above, so opening it runs
    // creation, migration and validation.
    val _sHelperConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sHelperConfig)
    return _helper
  }

  /**
   * There are no shadow or view tables; changes to the four named tables notify observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "imported", "pending", "selections", "managed_subscriptions")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All four deletes commit together or not at all.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `imported`")
      _db.execSQL("DELETE FROM `pending`")
      _db.execSQL("DELETE FROM `selections`")
      _db.execSQL("DELETE FROM `managed_subscriptions`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, the full WAL checkpoint moves the changes into the main file,
      // and VACUUM then reclaims the space. VACUUM is skipped while a transaction is still open,
      // since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Every DAO is listed with no required converters.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(ImportedDao::class.java, emptyList())
    _typeConvertersMap.put(PendingDao::class.java, emptyList())
    _typeConvertersMap.put(SelectionDao::class.java, emptyList())
    _typeConvertersMap.put(ManagedSubscriptionDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * There are no auto-migrations or specs; both collections come back empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  /**
   * These accessors return the lazily created DAO, the same object on every call.
   */
  public override fun openImportedDao(): ImportedDao = _importedDao.value

  public override fun openPendingDao(): PendingDao = _pendingDao.value

  public override fun openSelectionProxyDao(): SelectionDao = _selectionDao.value

  public override fun managedSubscriptions(): ManagedSubscriptionDao = _managedSubscriptionDao.value
}
