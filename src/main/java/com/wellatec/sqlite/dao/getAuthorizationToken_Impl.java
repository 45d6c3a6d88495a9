/*
 * Keeps authorization token records in the authorizationToken table through Room. insert adds one
 * entity per call inside its own transaction, deleteAll empties the table, and getAll reads every
 * row back with the highest id first, rebuilding each entity from its four text columns and then
 * setting its id. Inserts never replace an existing row, so records build up between calls to
 * deleteAll, and a key clash makes insert throw.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for authorizationToken. getAll lists the newest row first, so get(0) is the token stored last.
 */
public final class getAuthorizationToken_Impl implements getAuthorizationToken {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfauthorizationTokenEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public getAuthorizationToken_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfauthorizationTokenEntity = new EntityInsertionAdapter<authorizationTokenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id was never set does not store 0;
        // when id is the integer primary key SQLite then picks the next rowid. OR ABORT makes a
        // clash with an existing key throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `authorizationToken`(`id`,`token_type`,`expires_in`,`access_token`,`refresh_token`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, authorizationTokenEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getToken_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken_type());
        }
        // expires_in is stored and read back as text, so it has to be parsed before any arithmetic
        // on it.
        if (value.getExpires_in() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExpires_in());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccess_token());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefresh_token());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM authorizationToken";
        return _query;
      }
    };
  }

  @Override
  public void insert(authorizationTokenEntity entity) {
    // If the insert throws, for example on a key clash under OR ABORT, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back before the exception leaves.
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfauthorizationTokenEntity.insert(entity);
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
      // Released after endTransaction, so the shared statement is free for the next call even when
      // the delete throws.
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<authorizationTokenEntity> getAll() {
    // Highest id comes first; an empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM authorizationToken ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      final List<authorizationTokenEntity> _result = new ArrayList<authorizationTokenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final authorizationTokenEntity _item;
        final int _tmpId;
        // The constructor takes only the four text fields, so id is read here and applied with
        // setId after construction.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpToken_type;
        _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpExpires_in;
        _tmpExpires_in = _cursor.getString(_cursorIndexOfExpiresIn);
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        _item = new authorizationTokenEntity(_tmpToken_type,_tmpExpires_in,_tmpAccess_token,_tmpRefresh_token);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
