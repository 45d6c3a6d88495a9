/*
 * Stores group announcements in the push_msg_announce table through Room. insertAnnounce writes a
 * list in one transaction and replaces any stored row it clashes with on a key, getAnnounce
 * returns the rows whose group_id equals its int argument with the highest id first,
 * updateAnnounce and delete find rows by id alone, and deleteAll empties the table. The
 * constructor builds three entity adapters and one shared delete statement over the same
 * RoomDatabase, and each write runs between beginTransaction and endTransaction so that a failure
 * leaves no partial change.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for push_msg_announce. getAnnounce lists one group's announcements, newest first.
 */
public final class pushMsgAnnDao_Impl implements pushMsgAnnDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfpushMsgAnnounceEntity;

  /**
   * Only getId is bound, so the delete matches on id alone and the other fields of the entity
   * passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgAnnounceEntity;

  /**
   * Overwrites every column of the row found by id; id itself is set to the same value, so the row
   * keeps its key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgAnnounceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgAnnDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfpushMsgAnnounceEntity = new EntityInsertionAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity gets an id from SQLite when id is the
        // integer primary key; a nonzero id that is already stored makes OR REPLACE delete that
        // row and write this one in its place.
        return "INSERT OR REPLACE INTO `push_msg_announce`(`id`,`group_id`,`annTitle`,`annContext`,`hid`,`cmc_title`,`name`,`custid`,`startTime`,`endTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        // group_id is a primitive int and always binds a number; status is the only numeric field
        // here that is a nullable Integer and can be stored as NULL.
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getStatus());
        }
      }
    };
    this.__deletionAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `push_msg_announce` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, which in updateAnnounce rolls back every
        // entity of that call. An entity whose id is not stored matches no row and is not
        // inserted.
        return "UPDATE OR ABORT `push_msg_announce` SET `id` = ?,`group_id` = ?,`annTitle` = ?,`annContext` = ?,`hid` = ?,`cmc_title` = ?,`name` = ?,`custid` = ?,`startTime` = ?,`endTime` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getStatus());
        }
        // Slot 12 is the WHERE id and takes the same id as slot 1, so the order of binds here must
        // follow the placeholder order of the query.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_announce";
        return _query;
      }
    };
  }

  @Override
  public void insertAnnounce(List<pushMsgAnnounceEntity> announce) {
    this.db.beginTransaction();
    try {
      // The whole list commits together: an exception on any entity skips
      // setTransactionSuccessful, and endTransaction rolls back those already written.
      this.__insertionAdapterOfpushMsgAnnounceEntity.insert(announce);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<pushMsgAnnounceEntity> getAnnounce(int page) {
    // page carries the group_id, the table's only int key besides id.
    final String _sql = "SELECT * FROM push_msg_announce WHERE group_id = ? ORDER BY id DESC";
    // Borrows a pooled query object with one argument slot; the finally block releases it once the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // page is bound as a number against group_id: page 7 returns only rows with group_id 7, and a
    // value no row holds gives an empty list.
    _statement.bindLong(_argIndex, page);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfAnnTitle = _cursor.getColumnIndexOrThrow("annTitle");
      final int _cursorIndexOfAnnContext = _cursor.getColumnIndexOrThrow("annContext");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCmcTitle = _cursor.getColumnIndexOrThrow("cmc_title");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Sized from the cursor's row count, so the list does not grow while rows are added.
      final List<pushMsgAnnounceEntity> _result = new ArrayList<pushMsgAnnounceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgAnnounceEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpAnnTitle;
        _tmpAnnTitle = _cursor.getString(_cursorIndexOfAnnTitle);
        final String _tmpAnnContext;
        _tmpAnnContext = _cursor.getString(_cursorIndexOfAnnContext);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCmc_title;
        _tmpCmc_title = _cursor.getString(_cursorIndexOfCmcTitle);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final Integer _tmpStatus;
        // status is checked with isNull first so that a stored NULL comes back as null rather than
        // 0, mirroring the bind above.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        // The constructor does not take id, so it is set afterward from the row's own id column.
        _item = new pushMsgAnnounceEntity(_tmpGroup_id,_tmpAnnTitle,_tmpAnnContext,_tmpHid,_tmpCmc_title,_tmpName,_tmpCustid,_tmpStartTime,_tmpEndTime,_tmpStatus);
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
  public void updateAnnounce(pushMsgAnnounceEntity... announces) {
    this.db.beginTransaction();
    try {
      // handleMultiple runs the update once for each entity in the array, all within this one
      // transaction; an empty array changes nothing.
      this.__updateAdapterOfpushMsgAnnounceEntity.handleMultiple(announces);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgAnnounceEntity announce) {
    this.db.beginTransaction();
    try {
      // The count of removed rows from handle is dropped, so deleting an entity whose id is not
      // stored finishes quietly.
      this.__deletionAdapterOfpushMsgAnnounceEntity.handle(announce);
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
      // endTransaction comes before release, so the statement goes back for reuse only after the
      // delete is committed or rolled back.
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
