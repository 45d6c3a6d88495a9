/*
 * Implements personalImageDao on a RoomDatabase, reading and writing the person_image table. The
 * constructor prepares one insert adapter, one delete adapter and two reusable statements. Each
 * write method runs its statement inside a transaction that commits only when execution finishes
 * without throwing. delete, the update and getData address rows by the hid, iintid and comid
 * triple, and getData maps each matching cursor row back into a personalImageEntity.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.ArrayList;
import java.util.List;

public final class personalImageDao_Impl implements personalImageDao {
  private final RoomDatabase db;

  /**
   * Shared by every insertDesc call; its SQL and bind order are set up once here in the
   * constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpersonalImageEntity;

  /**
   * Used only by delete; it matches on hid, iintid and comid and ignores every other field of the
   * entity passed in.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpersonalImageEntity;

  /**
   * Reusable UPDATE for update_building_image_inners; each use must acquire it before binding and
   * release it afterwards, which that method does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBuildingImageInners;

  /**
   * Reusable unconditional DELETE for deleteAll, handled with the same acquire and release
   * pattern.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public personalImageDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfpersonalImageEntity = new EntityInsertionAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing key or unique constraint
        // is replaced by the new values instead of raising an error; the ten column names fix the
        // positions 1 to 10 that bind uses below.
        return "INSERT OR REPLACE INTO `person_image`(`hid`,`iintid`,`comid`,`inner_count`,`company_image_white`,`company_image_inner`,`company_image_startup`,`building_image_inners`,`origin_building_image_inners`,`recognition`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        // Placeholders are bound by 1-based position, so this order must follow the column list in
        // createQuery; a null field is written as SQL NULL because bindString does not accept
        // null.
        if (value.getHid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHid());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getComid());
        }
        // inner_count is a primitive int, so it needs no null check and is widened to long for
        // binding.
        stmt.bindLong(4, value.getInner_count());
        if (value.getCompany_image_white() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompany_image_white());
        }
        if (value.getCompany_image_inner() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompany_image_inner());
        }
        if (value.getCompany_image_startup() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCompany_image_startup());
        }
        if (value.getBuilding_image_inners() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBuilding_image_inners());
        }
        if (value.getOrigin_building_image_inners() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrigin_building_image_inners());
        }
        if (value.getRecognition() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecognition());
        }
      }
    };
    this.__deletionAdapterOfpersonalImageEntity = new EntityDeletionOrUpdateAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // bind writes NULL for a null key, and NULL = NULL is not true in SQL, so an entity whose
        // hid, iintid or comid is null deletes nothing.
        return "DELETE FROM `person_image` WHERE `hid` = ? AND `iintid` = ? AND `comid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        if (value.getHid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHid());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getComid());
        }
      }
    };
    this.__preparedStmtOfUpdateBuildingImageInners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 and 2 are the new building_image_inners and inner_count, and 3 to 5 are
        // the hid, iintid and comid that select the row; the method below binds in that order.
        final String _query = "UPDATE person_image SET building_image_inners = ? , inner_count = ? WHERE hid = ? AND iintid = ? AND comid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM person_image";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(personalImageEntity entity) {
    // setTransactionSuccessful is reached only if the insert did not throw; otherwise
    // endTransaction in finally rolls the insert back.
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfpersonalImageEntity.insert(entity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(personalImageEntity entity) {
    this.db.beginTransaction();
    try {
      // handle binds the entity's key fields and runs the DELETE; when no row matches, nothing is
      // removed.
      this.__deletionAdapterOfpersonalImageEntity.handle(entity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update_building_image_inners(String hid, String iintid, String comid, int count,
      String image_inners) {
    // The shared statement is acquired before the transaction starts and released after
    // endTransaction in finally, so it is returned even if binding or execution throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateBuildingImageInners.acquire();
    this.db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null image_inners sets the column to NULL; the old value is not kept.
      if (image_inners == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image_inners);
      }
      _argIndex = 2;
      // count is stored as given, with no range check, so 0 or a negative number is written
      // unchanged.
      _stmt.bindLong(_argIndex, count);
      _argIndex = 3;
      // A null hid, iintid or comid is bound as NULL, and because a comparison with NULL never
      // matches, the update then changes no rows.
      if (hid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, hid);
      }
      _argIndex = 4;
      if (iintid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, iintid);
      }
      _argIndex = 5;
      if (comid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, comid);
      }
      // The affected-row count returned here is not passed on, so the caller cannot tell whether a
      // row matched.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateBuildingImageInners.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      // Removes every row of person_image in one statement inside a transaction; on an empty table
      // it affects nothing.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<personalImageEntity> getData(String hid, String iintid, String comid) {
    // The read runs without an explicit transaction, and its SQL is given here instead of being
    // prepared in the constructor.
    final String _sql = "SELECT * FROM person_image WHERE hid = ? AND iintid = ? AND comid = ?";
    // The second argument, 3, must equal the number of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // As in the writes, a null key binds NULL and gives an empty result instead of an error.
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (comid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comid);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Column positions are looked up by name once per query, so SELECT * may return columns in
      // any order; getColumnIndexOrThrow throws IllegalArgumentException if a column such as
      // recognition is absent from the table.
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
      final int _cursorIndexOfInnerCount = _cursor.getColumnIndexOrThrow("inner_count");
      final int _cursorIndexOfCompanyImageWhite = _cursor.getColumnIndexOrThrow("company_image_white");
      final int _cursorIndexOfCompanyImageInner = _cursor.getColumnIndexOrThrow("company_image_inner");
      final int _cursorIndexOfCompanyImageStartup = _cursor.getColumnIndexOrThrow("company_image_startup");
      final int _cursorIndexOfBuildingImageInners = _cursor.getColumnIndexOrThrow("building_image_inners");
      final int _cursorIndexOfOriginBuildingImageInners = _cursor.getColumnIndexOrThrow("origin_building_image_inners");
      final int _cursorIndexOfRecognition = _cursor.getColumnIndexOrThrow("recognition");
      // Presized to the row count and returned even when empty, so callers get an empty list, not
      // null, when nothing matches.
      final List<personalImageEntity> _result = new ArrayList<personalImageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final personalImageEntity _item;
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpComid;
        _tmpComid = _cursor.getString(_cursorIndexOfComid);
        final int _tmpInner_count;
        _tmpInner_count = _cursor.getInt(_cursorIndexOfInnerCount);
        final String _tmpCompany_image_white;
        _tmpCompany_image_white = _cursor.getString(_cursorIndexOfCompanyImageWhite);
        final String _tmpCompany_image_inner;
        _tmpCompany_image_inner = _cursor.getString(_cursorIndexOfCompanyImageInner);
        final String _tmpCompany_image_startup;
        _tmpCompany_image_startup = _cursor.getString(_cursorIndexOfCompanyImageStartup);
        final String _tmpBuilding_image_inners;
        _tmpBuilding_image_inners = _cursor.getString(_cursorIndexOfBuildingImageInners);
        final String _tmpOrigin_building_image_inners;
        _tmpOrigin_building_image_inners = _cursor.getString(_cursorIndexOfOriginBuildingImageInners);
        final String _tmpRecognition;
        _tmpRecognition = _cursor.getString(_cursorIndexOfRecognition);
        // Values are passed in the positional order of the personalImageEntity constructor, the
        // same sequence in which they were read from the cursor.
        _item = new personalImageEntity(_tmpHid,_tmpIintid,_tmpComid,_tmpInner_count,_tmpCompany_image_white,_tmpCompany_image_inner,_tmpCompany_image_startup,_tmpBuilding_image_inners,_tmpOrigin_building_image_inners,_tmpRecognition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both happen in finally, so they run even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
