/*
 * Implements the rule DAO against a RoomDatabase, with two adapters built once in the constructor:
 * one for insert-or-replace and one for delete by authority. Writes run inside a transaction. Both
 * reads build a pooled statement and share the private query method, which maps each cursor row to
 * a Rule. The package-level bindString helper turns null strings into SQL NULL, and
 * DownloadedFileDao_Impl uses it too.
 */
package com.renrodex.android.server.database.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renrodex.android.server.database.entities.Rule;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RuleDao_Impl implements RuleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Rule> __insertionAdapterOfRule;

  private final EntityDeletionOrUpdateAdapter<Rule> __deletionAdapterOfRule;

  public RuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE keeps one row per authority, the primary key.
    this.__insertionAdapterOfRule = new EntityInsertionAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `rules` (`authority`,`title`,`image_dir_path`,`video_dir_path`,`image_dir_default`,`video_dir_default`,`same_video_as_image`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        // The bind order must match the column list in the INSERT text; swapping two lines here
        // would store values in the wrong columns.
        bindString(stmt, 1, value.getAuthority());
        bindString(stmt, 2, value.getTitle());
        bindString(stmt, 3, value.getImageDirPath());
        bindString(stmt, 4, value.getVideoDirPath());
        // SQLite has no boolean type, so the flags are stored as 1 or 0 and read back as non-zero.
        stmt.bindLong(5, value.isImageDirDefault() ? 1 : 0);
        stmt.bindLong(6, value.isVideoDirDefault() ? 1 : 0);
        stmt.bindLong(7, value.isSameVideoAsImage() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfRule = new EntityDeletionOrUpdateAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by authority alone, so the other fields of the passed Rule may differ
        // from the stored row.
        return "DELETE FROM `rules` WHERE `authority` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        bindString(stmt, 1, value.getAuthority());
      }
    };
  }

  @Override
  public void insertOrUpdateRule(final Rule rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRule.insert(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRule(final Rule rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a rule that is not stored does nothing
      // and reports nothing.
      __deletionAdapterOfRule.handle(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Rule> getAllRules() {
    // Takes no bind arguments. The query has no ORDER BY, so rows come back in whatever order
    // SQLite returns them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rules", 0);
    return query(_statement);
  }

  @Override
  public Rule getRuleByAuthority(final String authority) {
    // authority is the primary key, so at most one row can match. A null argument binds NULL and
    // matches none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rules WHERE authority = ?", 1);
    bindString(_statement, 1, authority);
    // No row gives null.
    final List<Rule> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<Rule> query(final RoomSQLiteQuery _statement) {
    // Throws when called inside a suspending transaction, the same guard the write methods use.
    __db.assertNotSuspendingTransaction();
    // Column positions are looked up by name once, before the loop, so the code does not depend on
    // the order in which SELECT * returns the columns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAuthority = CursorUtil.getColumnIndexOrThrow(_cursor, "authority");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfImageDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_dir_path");
      final int _cursorIndexOfVideoDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_dir_path");
      final int _cursorIndexOfImageDirDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "image_dir_default");
      final int _cursorIndexOfVideoDirDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "video_dir_default");
      final int _cursorIndexOfSameVideoAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "same_video_as_image");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Rule> _result = new ArrayList<Rule>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Rule _item = new Rule();
        _item.setAuthority(_cursor.getString(_cursorIndexOfAuthority));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setImageDirPath(_cursor.getString(_cursorIndexOfImageDirPath));
        _item.setVideoDirPath(_cursor.getString(_cursorIndexOfVideoDirPath));
        // Example: a stored 1 gives true and 0 gives false; any other non-zero value also reads as
        // true.
        _item.setImageDirDefault(_cursor.getInt(_cursorIndexOfImageDirDefault) != 0);
        _item.setVideoDirDefault(_cursor.getInt(_cursorIndexOfVideoDirDefault) != 0);
        _item.setSameVideoAsImage(_cursor.getInt(_cursorIndexOfSameVideoAsImage) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when getColumnIndexOrThrow throws for a missing column, so neither the cursor
      // nor the pooled statement is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  // Static and package-private, so both DAO classes in this package share one binder that routes
  // null to bindNull and stores a missing field as SQL NULL.
  static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
