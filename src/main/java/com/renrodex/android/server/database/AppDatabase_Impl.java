/*
 * A Room database over two tables, rules and downloaded_files. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates the tables and drops them on destructive migration. The
 * delegate also forwards lifecycle events to registered callbacks and checks the on-disk schema
 * against the expected columns. Each DAO is created lazily, at most once per database instance.
 * Both tables are registered with the InvalidationTracker so observers learn of writes.
 * clearAllTables deletes every row in one transaction, then checkpoints the log and compacts the
 * file.
 */
package com.renrodex.android.server.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renrodex.android.server.database.daos.DownloadedFileDao;
import com.renrodex.android.server.database.daos.DownloadedFileDao_Impl;
import com.renrodex.android.server.database.daos.RuleDao;
import com.renrodex.android.server.database.daos.RuleDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile RuleDao _ruleDao;

  private volatile DownloadedFileDao _downloadedFileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each rule is keyed by its non-null authority; the three flags are stored as non-null
        // INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rules` (`authority` TEXT NOT NULL, `title` TEXT, `image_dir_path` TEXT, `video_dir_path` TEXT, `image_dir_default` INTEGER NOT NULL, `video_dir_default` INTEGER NOT NULL, `same_video_as_image` INTEGER NOT NULL, PRIMARY KEY(`authority`))");
        // Rows get an auto-incremented id; every other column may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloaded_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `authority` TEXT, `path` TEXT, `file_name` TEXT, `downloaded_time` INTEGER, `file_type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here equals the first hash passed to RoomOpenHelper below, which
        // compares the two when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f2e388584230d10450b613663b3ac978')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After both tables are dropped, each registered callback is told that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `rules`");
        _db.execSQL("DROP TABLE IF EXISTS `downloaded_files`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and invalidation tracking is set up before callbacks run, so
        // the callbacks see a fully usable database.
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
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRules = new HashMap<String, TableInfo.Column>(7);
        _columnsRules.put("authority", new TableInfo.Column("authority", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("image_dir_path", new TableInfo.Column("image_dir_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("video_dir_path", new TableInfo.Column("video_dir_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("image_dir_default", new TableInfo.Column("image_dir_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("video_dir_default", new TableInfo.Column("video_dir_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("same_video_as_image", new TableInfo.Column("same_video_as_image", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRules = new TableInfo("rules", _columnsRules, _foreignKeysRules, _indicesRules);
        final TableInfo _existingRules = TableInfo.read(_db, "rules");
        if (! _infoRules.equals(_existingRules)) {
          return new RoomOpenHelper.ValidationResult(false, "rules(com.renrodex.android.server.database.entities.Rule).\n"
                  + " Expected:\n" + _infoRules + "\n"
                  + " Found:\n" + _existingRules);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadedFiles = new HashMap<String, TableInfo.Column>(6);
        // id is the only key column and the only not-null column in this table.
        _columnsDownloadedFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFiles.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFiles.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFiles.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFiles.put("downloaded_time", new TableInfo.Column("downloaded_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFiles.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadedFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadedFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadedFiles = new TableInfo("downloaded_files", _columnsDownloadedFiles, _foreignKeysDownloadedFiles, _indicesDownloadedFiles);
        final TableInfo _existingDownloadedFiles = TableInfo.read(_db, "downloaded_files");
        if (! _infoDownloadedFiles.equals(_existingDownloadedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "downloaded_files(com.renrodex.android.server.database.entities.DownloadedFile).\n"
                  + " Expected:\n" + _infoDownloadedFiles + "\n"
                  + " Found:\n" + _existingDownloadedFiles);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f2e388584230d10450b613663b3ac978", "5385edb6212828f03aeb8d63667ad800");
    // The helper opens the database file named in the Room configuration and uses the callback
    // above for create, open and migrate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only the two real tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rules","downloaded_files");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Neither table has foreign keys, so the order of deletion does not matter.
      _db.execSQL("DELETE FROM `rules`");
      _db.execSQL("DELETE FROM `downloaded_files`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint happens even if a delete failed; VACUUM runs only
      // outside a transaction, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RuleDao ruleDao() {
    // The volatile field lets later calls return without locking; the check inside the lock
    // ensures only one RuleDao_Impl is ever built.
    if (_ruleDao != null) {
      return _ruleDao;
    } else {
      synchronized(this) {
        if(_ruleDao == null) {
          _ruleDao = new RuleDao_Impl(this);
        }
        return _ruleDao;
      }
    }
  }

  @Override
  public DownloadedFileDao downloadedFileDao() {
    // Same lazy, double-checked creation as ruleDao, for the downloaded files DAO.
    if (_downloadedFileDao != null) {
      return _downloadedFileDao;
    } else {
      synchronized(this) {
        if(_downloadedFileDao == null) {
          _downloadedFileDao = new DownloadedFileDao_Impl(this);
        }
        return _downloadedFileDao;
      }
    }
  }
}
