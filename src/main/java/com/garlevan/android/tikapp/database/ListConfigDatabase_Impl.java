/*
 * Room database implementation for a single table, ListConfig, with a text primary key `path` and
 * a text column `showfields`. createOpenHelper wraps a RoomOpenHelper delegate at schema version 2
 * that creates, drops and validates that table and forwards create, open and destructive-migration
 * events to the registered callbacks. The helper itself comes from the factory held in the
 * DatabaseConfiguration. The invalidation tracker observes only ListConfig, and getConfigStore
 * lazily builds one ConfigStoreImpl that all callers share.
 */
package com.garlevan.android.tikapp.database;

import dao.ConfigStore;
import dao.ConfigStoreImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ListConfigDatabase_Impl extends ListConfigDatabase {
  /**
   * Volatile so that the unlocked first read in getConfigStore sees an instance fully published by
   * the write made inside the lock.
   */
  private volatile ConfigStore configStore;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version, and the two strings after the delegate are identity hashes that
    // RoomOpenHelper checks against the row stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ListConfig` (`path` TEXT NOT NULL, `showfields` TEXT NOT NULL, PRIMARY KEY(`path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash is the same string as the first hash passed to the delegate, so a
        // schema change must keep both in step or opening reports a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56b38c6e9eacc20beb2d1a16f007312b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ListConfig`");
        // Callbacks are told of the destructive migration only after the table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned first so that the tracker setup and the user callbacks below already see the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsListConfig = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the primary-key position: 1 for path, 0 for showfields, which is
        // not part of the key. Both columns are NOT NULL, as in the CREATE statement in
        // createAllTables.
        _columnsListConfig.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListConfig.put("showfields", new TableInfo.Column("showfields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListConfig = new TableInfo("ListConfig", _columnsListConfig, _foreignKeysListConfig, _indicesListConfig);
        final TableInfo _existingListConfig = TableInfo.read(_db, "ListConfig");
        // Any difference in columns, types, nullability, keys or indices yields a failed result
        // carrying both the expected and the found table descriptions.
        if (! _infoListConfig.equals(_existingListConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "ListConfig(com.garlevan.android.tikapp.modules.advanced.models.ListConfig).\n"
                  + " Expected:\n" + _infoListConfig + "\n"
                  + " Found:\n" + _existingListConfig);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "56b38c6e9eacc20beb2d1a16f007312b", "16862f8d59ae188d78417e69be9a6a59");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only ListConfig is observed, with no FTS shadow tables and no views mapped onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ListConfig");
  }

  @Override
  public void clearAllTables() {
      // Must not run on the main thread; the DELETE runs inside a transaction that is always ended
      // in the finally block.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
          super.beginTransaction();
          _db.execSQL("DELETE FROM `ListConfig`");
          super.setTransactionSuccessful();
      } finally {
          super.endTransaction();
          // After the transaction ends, a full WAL checkpoint runs, then VACUUM reclaims the freed
          // space, but only when no outer transaction is still open, since VACUUM cannot run
          // inside one.
          _db.query("PRAGMA wal_checkpoint(FULL)").close();
          if (!_db.inTransaction()) {
              _db.execSQL("VACUUM");
          }
      }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the ConfigStore type to the converter classes that ConfigStoreImpl reports it needs.
    _typeConvertersMap.put(ConfigStore.class, ConfigStoreImpl.getConverter());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations likewise returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public ConfigStore getConfigStore() {
    // Double-checked locking: the fast path skips the lock, and the second check inside it makes
    // concurrent first calls share a single ConfigStoreImpl.
    if (configStore != null) {
      return configStore;
    } else {
      synchronized(this) {
        if(configStore == null) {
          configStore = new ConfigStoreImpl(this);
        }
        return configStore;
      }
    }
  }
}
