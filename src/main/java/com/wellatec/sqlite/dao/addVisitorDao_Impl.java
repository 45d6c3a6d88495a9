/*
 * Implements addVisitorDao over Room's SQLite access for the visitor_add_picture table. Each write
 * runs inside its own transaction. The reusable statements, namely the insertion adapter and three
 * shared statements, are built once in the constructor and then acquired and released around each
 * call. The two read queries map every column of a row into an addVisitorEntity: now_id and the
 * text columns go to its constructor, and id is set afterwards. now_id, not the id column, is the
 * handle that updates, selects and deletes match on, and getMaxIndex reports its current highest
 * value.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for visitor_add_picture. Rows are addressed by now_id, and getAll lists them in now_id order.
 */
public final class addVisitorDao_Impl implements addVisitorDao {
  /**
   * The database that every statement and query runs against; its transaction calls wrap each
   * write method.
   */
  private final RoomDatabase db;

  /**
   * Binds one entity's fourteen values into a single INSERT; Room compiles the statement once and
   * reuses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfaddVisitorEntity;

  /**
   * Each shared statement hands out one compiled statement that must be released after use, which
   * the finally blocks of the write methods do.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public addVisitorDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfaddVisitorEntity = new EntityInsertionAdapter<addVisitorEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL when the entity's id is 0, leaving the id for the table to fill,
        // while a non-zero id is inserted as given. OR ABORT makes any constraint conflict abort
        // the statement and throw, so insert never replaces an existing row.
        return "INSERT OR ABORT INTO `visitor_add_picture`(`id`,`now_id`,`name`,`cellphone`,`parkType`,`carColor`,`parkid`,`carLabel`,`carId`,`image1`,`image2`,`image3`,`image4`,`image5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, addVisitorEntity value) {
        // Placeholders are bound by position in the column list: id at 1, now_id at 2, then name
        // through image5 at 3 to 14.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNow_id());
        // Each text value is checked because a null must be stored through bindNull; the same
        // pattern repeats for every column up to image5.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getParkType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParkType());
        }
        if (value.getCarColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCarColor());
        }
        if (value.getParkid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParkid());
        }
        if (value.getCarLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCarLabel());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCarId());
        }
        if (value.getImage1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage4());
        }
        if (value.getImage5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImage5());
        }
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with the given now_id receives the same twelve values. When no row matches,
        // nothing changes and no error is raised.
        final String _query = "UPDATE visitor_add_picture SET name = ?, cellphone = ?, parkType = ?, carColor = ?, parkid = ?, carLabel = ?, carId = ?, image1 = ?, image2 = ?, image3 = ?, image4 = ?, image5 = ? WHERE now_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying that now_id, or none when it is absent.
        final String _query = "DELETE FROM visitor_add_picture WHERE now_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Having no WHERE clause, this empties the whole table.
        final String _query = "DELETE FROM visitor_add_picture";
        return _query;
      }
    };
  }

  @Override
  public void insert(addVisitorEntity entity) {
    // The transaction makes the insert all-or-nothing: if insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back.
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfaddVisitorEntity.insert(entity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int getMaxIndex() {
    // An empty table gives 0, so the first row added gets now_id 1.
    final String _sql = "SELECT IFNULL(MAX(now_id), 0) FROM visitor_add_picture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _result;
      // The aggregate query yields a row, so the fallback 0 applies only to a cursor with no rows
      // at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object is returned to Room's pool even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateData(int now_id, String name, String cellphone, String parkType, String carColor, String parkid, String carLabel, String carId, String image1, String image2, String image3, String image4, String image5) {
    // now_id is bound last, after the twelve values of the SET list.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateData.acquire();
    // Binding and execution both happen inside the transaction, and the statement is released only
    // after endTransaction.
    this.db.beginTransaction();
    try {
      int _argIndex = 1;
      // Passing null for any field stores NULL in that column, clearing whatever the row held.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (cellphone == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cellphone);
      }
      _argIndex = 3;
      if (parkType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, parkType);
      }
      _argIndex = 4;
      if (carColor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carColor);
      }
      _argIndex = 5;
      if (parkid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, parkid);
      }
      _argIndex = 6;
      if (carLabel == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carLabel);
      }
      _argIndex = 7;
      if (carId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carId);
      }
      _argIndex = 8;
      if (image1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image1);
      }
      _argIndex = 9;
      if (image2 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image2);
      }
      _argIndex = 10;
      if (image3 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image3);
      }
      _argIndex = 11;
      if (image4 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image4);
      }
      _argIndex = 12;
      if (image5 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image5);
      }
      _argIndex = 13;
      _stmt.bindLong(_argIndex, now_id);
      // The count of changed rows is not passed on, so updating an unknown now_id simply changes
      // nothing.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // Releasing the statement lets the next call reuse the same compiled statement.
      this.__preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public List<addVisitorEntity> getSelect(int now_id) {
    final String _sql = "SELECT * FROM visitor_add_picture WHERE now_id = ?";
    // There is one bind argument: the now_id compared in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now_id);
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop, and throw if the table lacks
      // any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      // Sized by the row count, so no match gives an empty list, never null.
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        final int _tmpId;
        // getInt gives 0 for a NULL column.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        final String _tmpName;
        // getString gives null for a NULL column, so unset fields come back as null rather than
        // empty strings.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        // id is not a constructor argument, so it is set right after construction; the other
        // thirteen columns are passed in table order.
        _item = new addVisitorEntity(_tmpNow_id,_tmpName,_tmpCellphone,_tmpParkType,_tmpCarColor,_tmpParkid,_tmpCarLabel,_tmpCarId,_tmpImage1,_tmpImage2,_tmpImage3,_tmpImage4,_tmpImage5);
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
  public List<addVisitorEntity> getAll() {
    // Rows come back in ascending now_id; rows that share a now_id come back in no fixed order
    // among themselves.
    final String _sql = "SELECT * FROM visitor_add_picture ORDER BY now_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      // An empty table gives an empty list.
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        // Built the same way as in getSelect, so both queries produce identical entities for the
        // same row.
        _item = new addVisitorEntity(_tmpNow_id,_tmpName,_tmpCellphone,_tmpParkType,_tmpCarColor,_tmpParkid,_tmpCarLabel,_tmpCarId,_tmpImage1,_tmpImage2,_tmpImage3,_tmpImage4,_tmpImage5);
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
  public void delete(int now_id) {
    // Acquired before the transaction and released after it, as in updateData.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    this.db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, now_id);
      // Deleting an unknown now_id changes no rows and throws nothing.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      // There is nothing to bind; the statement empties the table in one step inside the
      // transaction.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
