/*
 * Stores and reads per-feature on/off flags in the fcm_push_set table through Room. insert writes
 * a whole list in one transaction with INSERT OR REPLACE, deleteAll empties the table through a
 * reusable compiled statement, and getAll reads every row back, turning a stored 1, 0 or NULL into
 * true, false or null. The constructor builds the insertion adapter and the shared delete
 * statement once over the RoomDatabase it is given, and each method then works through them or
 * through a pooled query.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.fcmSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for fcm_push_set. A row with an existing feature_name replaces the stored one.
 */
public final class fcmSetDao_Impl implements fcmSetDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOffcmSetEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public fcmSetDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOffcmSetEntity = new EntityInsertionAdapter<fcmSetEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `fcm_push_set`(`feature_name`,`open`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, fcmSetEntity value) {
        if (value.getFeature_name() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeature_name());
        }
        final Integer _tmp_2;
        // open is a nullable Boolean kept as three states: null binds SQL NULL, true binds 1 and
        // false binds 0.
        _tmp_2 = value.getOpen() == null ? null : (value.getOpen() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fcm_push_set";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<fcmSetEntity> entity) {
    // All rows of the list go in one transaction; an exception on any row skips
    // setTransactionSuccessful, and endTransaction then rolls back the rows already written.
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOffcmSetEntity.insert(entity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // The shared statement is handed back only after the transaction ends, so the next deleteAll
      // can reuse it.
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<fcmSetEntity> getAll() {
    final String _sql = "SELECT * FROM fcm_push_set";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfFeatureName = _cursor.getColumnIndexOrThrow("feature_name");
      final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("open");
      final List<fcmSetEntity> _result = new ArrayList<fcmSetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final fcmSetEntity _item;
        final String _tmpFeature_name;
        _tmpFeature_name = _cursor.getString(_cursorIndexOfFeatureName);
        final Boolean _tmpOpen;
        final Integer _tmp_open;
        if (_cursor.isNull(_cursorIndexOfOpen)) {
          _tmp_open = null;
        } else {
          _tmp_open = _cursor.getInt(_cursorIndexOfOpen);
        }
        // Any nonzero value reads as true, so a stored 2 comes back true; a NULL stays null
        // instead of turning into false.
        _tmpOpen = _tmp_open == null ? null : _tmp_open != 0;
        _item = new fcmSetEntity(_tmpFeature_name,_tmpOpen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
