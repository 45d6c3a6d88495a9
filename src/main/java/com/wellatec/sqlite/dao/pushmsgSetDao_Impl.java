/*
 * Stores and reads rows of pushmsgTime, each holding an id, a weekday, a start time, an end time
 * and a custid, through Room. The batch insert, delete by custid and delete all run in their own
 * transactions, marked successful only after the statement returns. The two deletes reuse shared
 * compiled statements that are acquired before the transaction and released after it. The reads
 * build a pooled query, map each cursor row by column name into a four-argument entity plus setId,
 * and close the cursor and release the query in a finally block.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushmsgSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for pushmsgTime. Every column is part of the key, so inserting a row equal to a stored
 * one replaces it instead of failing.
 */
public final class pushmsgSetDao_Impl implements pushmsgSetDao {
  /**
   * All statements and transactions of this class run against this database.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfpushmsgSetEntity;

  /**
   * Used by delete(String) and handed back with release after each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushmsgSetDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfpushmsgSetEntity = new EntityInsertionAdapter<pushmsgSetEntity>(__db) {
      @Override
      public String createQuery() {
        // Indexes 1 to 5 follow this column list, and each of the four String fields is written as
        // SQL NULL when it is null.
        return "INSERT OR REPLACE INTO `pushmsgTime`(`id`,`weekday`,`starttime`,`endtime`,`custid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushmsgSetEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getWeekday() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWeekday());
        }
        if (value.getStarttime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStarttime());
        }
        if (value.getEndtime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndtime());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled by delete's argument.
        final String _query = "DELETE FROM pushmsgTime WHERE custid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pushmsgTime";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(List<pushmsgSetEntity> entity) {
    this.db.beginTransaction();
    try {
      // The array holds one row id per entity, in list order. If any insert throws,
      // setTransactionSuccessful is skipped, endTransaction rolls back every row of this call, and
      // the exception reaches the caller.
      long[] _result = this.__insertionAdapterOfpushmsgSetEntity.insertAndReturnIdsArray(entity);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(String hid_string) {
    // The table has no hid column; the rows of one custid are removed.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    this.db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL, and custid = NULL is never true, so nothing is deleted.
      if (hid_string == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, hid_string);
      }
      // The count of removed rows is not returned.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<pushmsgSetEntity> getAll() {
    // With no ORDER BY, rows come back in whatever order SQLite scans them, so callers get no
    // fixed order.
    final String _sql = "SELECT * FROM pushmsgTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfStarttime = _cursor.getColumnIndexOrThrow("starttime");
      final int _cursorIndexOfEndtime = _cursor.getColumnIndexOrThrow("endtime");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final List<pushmsgSetEntity> _result = new ArrayList<pushmsgSetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsgSetEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpWeekday;
        _tmpWeekday = _cursor.getString(_cursorIndexOfWeekday);
        final String _tmpStarttime;
        _tmpStarttime = _cursor.getString(_cursorIndexOfStarttime);
        final String _tmpEndtime;
        _tmpEndtime = _cursor.getString(_cursorIndexOfEndtime);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        // The constructor takes only the four data columns, so the stored id is put back with
        // setId and the entity keeps the key read from the row.
        _item = new pushmsgSetEntity(_tmpWeekday,_tmpStarttime,_tmpEndtime,_tmpCustid);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushmsgSetEntity> getWeek(String week) {
    // weekday is compared as an exact string with =, so the argument must match the stored text
    // exactly; a null argument returns an empty list.
    final String _sql = "SELECT * FROM pushmsgTime WHERE weekday = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (week == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, week);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfStarttime = _cursor.getColumnIndexOrThrow("starttime");
      final int _cursorIndexOfEndtime = _cursor.getColumnIndexOrThrow("endtime");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final List<pushmsgSetEntity> _result = new ArrayList<pushmsgSetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsgSetEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpWeekday;
        _tmpWeekday = _cursor.getString(_cursorIndexOfWeekday);
        final String _tmpStarttime;
        _tmpStarttime = _cursor.getString(_cursorIndexOfStarttime);
        final String _tmpEndtime;
        _tmpEndtime = _cursor.getString(_cursorIndexOfEndtime);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        _item = new pushmsgSetEntity(_tmpWeekday,_tmpStarttime,_tmpEndtime,_tmpCustid);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      // The result is the number of rows removed, which is 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
