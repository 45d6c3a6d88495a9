/*
 * Implements softWaresDao on a RoomDatabase for the softwares table, whose integer id the database
 * assigns when an entity arrives with id 0. Inserts go through a reusable insertion adapter and
 * deletes through a shared statement, each inside a transaction that commits only if nothing
 * throws. getAll and getSelect each run a query, find column positions by name and build one
 * softWaresEntity per row. id is set after construction because the constructor does not take it.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.softWaresEntity;

import java.util.ArrayList;
import java.util.List;

public final class softWaresDao_Impl implements softWaresDao {
  private final RoomDatabase db;

  /**
   * Reused for every insert call; it binds id plus seven text columns in the order of its INSERT
   * column list.
   */
  private final EntityInsertionAdapter __insertionAdapterOfsoftWaresEntity;

  /**
   * Shared DELETE keyed on comid and iintid, acquired and released around each execution by
   * delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public softWaresDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfsoftWaresEntity = new EntityInsertionAdapter<softWaresEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite generate a new integer id;
        // any other id is kept, and INSERT OR REPLACE overwrites an existing row with that id. For
        // example, id 0 yields a fresh id, while id 7 replaces row 7 if it exists.
        return "INSERT OR REPLACE INTO `softwares`(`id`,`comid`,`iintid`,`softwares_name`,`softwares_code`,`softwares_type`,`function_name`,`action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, softWaresEntity value) {
        // id is a primitive and is bound as a number; the SQL, not this method, treats 0 as a
        // request for a new id.
        stmt.bindLong(1, value.getId());
        if (value.getComid() == null) {
          // Each text field binds as NULL when unset, since bindString does not accept null.
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComid());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIintid());
        }
        if (value.getSoftwares_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSoftwares_name());
        }
        if (value.getSoftwares_code() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSoftwares_code());
        }
        if (value.getSoftwares_type() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSoftwares_type());
        }
        if (value.getFunction_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFunction_name());
        }
        if (value.getAction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAction());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for the comid and iintid pair, whatever its softwares_code; a null
        // argument binds NULL and matches no row.
        final String _query = "DELETE FROM softwares WHERE comid = ? and iintid = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(List<softWaresEntity> entities) {
    this.db.beginTransaction();
    try {
      // Returns the row id of each inserted entity in list order, so an id generated from 0 can be
      // read from the matching slot; an empty list gives an empty array.
      long[] _result = __insertionAdapterOfsoftWaresEntity.insertAndReturnIdsArray(entities);
      this.db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction in finally, and because
      // setTransactionSuccessful was already called, the batch commits; if any single insert
      // throws, the whole batch rolls back.
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(String comid, String iintid) {
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    this.db.beginTransaction();
    try {
      int _argIndex = 1;
      if (comid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, comid);
      }
      _argIndex = 2;
      if (iintid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, iintid);
      }
      // The deleted-row count is not returned, so delete reports nothing to its caller.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<softWaresEntity> getAll() {
    final String _sql = "select * from softwares";
    // 0 arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Columns are located by name once, so their order in the table does not matter;
      // getColumnIndexOrThrow throws if any listed column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfSoftwaresName = _cursor.getColumnIndexOrThrow("softwares_name");
      final int _cursorIndexOfSoftwaresCode = _cursor.getColumnIndexOrThrow("softwares_code");
      final int _cursorIndexOfSoftwaresType = _cursor.getColumnIndexOrThrow("softwares_type");
      final int _cursorIndexOfFunctionName = _cursor.getColumnIndexOrThrow("function_name");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<softWaresEntity> _result = new ArrayList<softWaresEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final softWaresEntity _item;
        final String _tmpComid;
        _tmpComid = _cursor.getString(_cursorIndexOfComid);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpSoftwares_name;
        _tmpSoftwares_name = _cursor.getString(_cursorIndexOfSoftwaresName);
        final String _tmpSoftwares_code;
        _tmpSoftwares_code = _cursor.getString(_cursorIndexOfSoftwaresCode);
        final String _tmpSoftwares_type;
        _tmpSoftwares_type = _cursor.getString(_cursorIndexOfSoftwaresType);
        final String _tmpFunction_name;
        _tmpFunction_name = _cursor.getString(_cursorIndexOfFunctionName);
        final String _tmpAction;
        _tmpAction = _cursor.getString(_cursorIndexOfAction);
        _item = new softWaresEntity(_tmpComid,_tmpIintid,_tmpSoftwares_name,_tmpSoftwares_code,_tmpSoftwares_type,_tmpFunction_name,_tmpAction);
        // id is not a constructor argument, so it is set afterwards, read through getInt as a
        // 32-bit int.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<softWaresEntity> getSelect(String comid, String iintid) {
    // Besides the comid and iintid arguments, only rows whose softwares_code is the literal
    // 'ihome_app' are returned; getAll has no such filter.
    final String _sql = "select * from softwares WHERE comid = ? and iintid = ? and softwares_code = 'ihome_app'";
    // 2 matches the two bound placeholders; the softwares_code value is part of the SQL text, not
    // an argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null comid or iintid binds NULL, which matches no row and yields an empty list.
    if (comid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comid);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfSoftwaresName = _cursor.getColumnIndexOrThrow("softwares_name");
      final int _cursorIndexOfSoftwaresCode = _cursor.getColumnIndexOrThrow("softwares_code");
      final int _cursorIndexOfSoftwaresType = _cursor.getColumnIndexOrThrow("softwares_type");
      final int _cursorIndexOfFunctionName = _cursor.getColumnIndexOrThrow("function_name");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      // Row mapping here repeats getAll, so a column change to softwares must be made in both
      // loops.
      final List<softWaresEntity> _result = new ArrayList<softWaresEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final softWaresEntity _item;
        final String _tmpComid;
        _tmpComid = _cursor.getString(_cursorIndexOfComid);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpSoftwares_name;
        _tmpSoftwares_name = _cursor.getString(_cursorIndexOfSoftwaresName);
        final String _tmpSoftwares_code;
        _tmpSoftwares_code = _cursor.getString(_cursorIndexOfSoftwaresCode);
        final String _tmpSoftwares_type;
        _tmpSoftwares_type = _cursor.getString(_cursorIndexOfSoftwaresType);
        final String _tmpFunction_name;
        _tmpFunction_name = _cursor.getString(_cursorIndexOfFunctionName);
        final String _tmpAction;
        _tmpAction = _cursor.getString(_cursorIndexOfAction);
        _item = new softWaresEntity(_tmpComid,_tmpIintid,_tmpSoftwares_name,_tmpSoftwares_code,_tmpSoftwares_type,_tmpFunction_name,_tmpAction);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
