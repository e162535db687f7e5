/*
 * Implements the downloaded-file DAO on top of a RoomDatabase. The insert goes through a reusable
 * insertion adapter inside a transaction. The count runs a pooled query and reads the first
 * column. Strings are bound with RuleDao_Impl.bindString, so null fields become SQL NULL in both
 * DAO classes.
 */
package com.renrodex.android.server.database.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renrodex.android.server.database.entities.DownloadedFile;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadedFileDao_Impl implements DownloadedFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadedFile> __insertionAdapterOfDownloadedFile;

  public DownloadedFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // An id of 0 becomes NULL, so SQLite assigns the next one.
    this.__insertionAdapterOfDownloadedFile = new EntityInsertionAdapter<DownloadedFile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `downloaded_files` (`id`,`authority`,`path`,`file_name`,`downloaded_time`,`file_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadedFile value) {
        // A new DownloadedFile has id 0, the long default, so it gets a new id from SQLite. An id
        // already stored makes REPLACE overwrite that row.
        stmt.bindLong(1, value.getId());
        RuleDao_Impl.bindString(stmt, 2, value.getAuthority());
        RuleDao_Impl.bindString(stmt, 3, value.getPath());
        RuleDao_Impl.bindString(stmt, 4, value.getFileName());
        // The time as epoch milliseconds and the type by name.
        if (value.getDownloadedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDownloadedTime().getTime());
        }
        // A null type is stored as NULL instead of calling name() on null.
        RuleDao_Impl.bindString(stmt, 6, value.getFileType() == null ? null : value.getFileType().name());
      }
    };
  }

  @Override
  public void insertOrUpdateDownloadedFile(final DownloadedFile downloadedFile) {
    // Throws if called from a suspending transaction. Between begin and end, the insert is
    // committed only when setTransactionSuccessful has run; otherwise it is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadedFile.insert(downloadedFile);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, so an exception from insert still releases it and rolls the
      // insert back.
      __db.endTransaction();
    }
  }

  @Override
  public int getFilesCountByAuthority(final String authority) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM downloaded_files WHERE authority = ?", 1);
    // A null authority binds NULL, and since NULL = NULL is not true in SQL, the count is then 0.
    RuleDao_Impl.bindString(_statement, 1, authority);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the moveToFirst check only guards against an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed and the statement goes back to Room's pool even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
