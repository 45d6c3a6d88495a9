/*
 * Persists and reads push_msg_list rows through a RoomDatabase. The constructor builds four
 * reusable statements over the same database: an insert-or-replace binder, a delete and an update
 * that both match on group_id, iintid and hid, and an unconditional delete. Each write method runs
 * its statement inside a transaction that is marked successful only after every row has been
 * written, so an exception leaves the table as it was. getData is the only read; it maps each row
 * back into a pushMsgListEntity, turning the 0/1 integers stored for is_show and is_join back into
 * Booleans and keeping NULL as null.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for push_msg_list. A group fetched again replaces its stored row (key group_id, iintid,
 * hid), so a refresh can insert every group it receives.
 */
public final class pushMsgListDao_Impl implements pushMsgListDao {
  /**
   * Database that every adapter and query in this class runs against, and whose transactions the
   * write methods open and close.
   */
  private final RoomDatabase db;

  /**
   * Binds all sixteen columns of an entity to the INSERT OR REPLACE statement; used only by
   * insertDesc.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgListEntity;

  /**
   * Deletes the row whose group_id, iintid and hid equal the entity's; used only by delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgListEntity;

  /**
   * Rewrites all sixteen columns of the row matched by the entity's group_id, iintid and hid; used
   * only by updateUsers.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgListEntity;

  /**
   * Pooled DELETE without a WHERE clause; each acquire must be paired with a release so the
   * compiled statement can be handed out again on the next deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgListDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Placeholder positions follow the column list in the query text: datetime is 1, id is 2, and
    // so on to delete_time at 16. Adding or reordering a column means changing both the query and
    // every bind index below.
    this.__insertionAdapterOfpushMsgListEntity = new EntityInsertionAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `push_msg_list`(`datetime`,`id`,`group_id`,`iintid`,`hid`,`mode`,`group_members_data`,`group_members_count`,`is_show`,`is_join`,`icon`,`profile`,`badge`,`context`,`create_date`,`delete_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        // Each nullable String is written as SQL NULL when absent, so bindString is never given
        // null.
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // id, group_members_count and badge are bound directly as numbers, with no null branch.
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        final Integer _tmp_9;
        // Booleans are stored as integers: true binds 1, false binds 0 and null binds NULL, so an
        // entity with is_show true leaves 1 in that column.
        _tmp_9 = value.getIs_show() == null ? null : (value.getIs_show() ? 1 : 0);
        if (_tmp_9 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_9);
        }
        final Integer _tmp_10;
        _tmp_10 = value.getIs_join() == null ? null : (value.getIs_join() ? 1 : 0);
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_10);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
      }
    };
    // Only the three key columns are bound. A null key part binds NULL, and in SQL NULL = NULL is
    // not true, so such an entity matches no row and deletes nothing.
    this.__deletionAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `push_msg_list` WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHid());
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation stop the statement with an exception rather
    // than replace or skip rows; an entity with no matching row changes nothing.
    this.__updateAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `push_msg_list` SET `datetime` = ?,`id` = ?,`group_id` = ?,`iintid` = ?,`hid` = ?,`mode` = ?,`group_members_data` = ?,`group_members_count` = ?,`is_show` = ?,`is_join` = ?,`icon` = ?,`profile` = ?,`badge` = ?,`context` = ?,`create_date` = ?,`delete_time` = ? WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      // Positions 1 to 16 carry the new values in the same order as the insert binder, and 17 to
      // 19 repeat group_id, iintid and hid for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        final Integer _tmp_9;
        _tmp_9 = value.getIs_show() == null ? null : (value.getIs_show() ? 1 : 0);
        if (_tmp_9 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_9);
        }
        final Integer _tmp_10;
        _tmp_10 = value.getIs_join() == null ? null : (value.getIs_join() ? 1 : 0);
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_10);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
        // The WHERE keys come from the same entity as the SET values, so the key columns are
        // rewritten to what they already hold and a row's key cannot be changed through this
        // method.
        if (value.getGroup_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getHid());
        }
      }
    };
    // Clears the whole table; the statement is compiled once and reused across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_list";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(List<pushMsgListEntity> list) {
    // One transaction covers the whole list: if any row fails, endTransaction runs without
    // setTransactionSuccessful and rolls back every row of the batch. An empty list writes nothing
    // and still commits.
    this.db.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE once per entity in list order, so when two entities in the same
      // list share a key, the later one is the row left stored.
      this.__insertionAdapterOfpushMsgListEntity.insert(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<pushMsgListEntity> getData(String comid, String iintid) {
    // pushMsgThread passes the iintid and hid preferences, in that order. The latest message comes
    // first.
    final String _sql = "SELECT * FROM push_msg_list WHERE iintid = ? AND hid = ? ORDER BY create_date DESC";
    // Takes a pooled query sized for two arguments; the release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The first argument is bound to the iintid placeholder and the second to hid, whatever the
    // parameter names say. A null argument binds NULL, which matches no row and gives an empty
    // list.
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
    // create_date is held as a string, so ORDER BY compares it as text and newest-first holds only
    // when those strings sort like the times they hold. Rows with a NULL create_date come last
    // under DESC.
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Columns are located by name once, before the loop, so the order in which SELECT * returns
      // them does not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfGroupMembersData = _cursor.getColumnIndexOrThrow("group_members_data");
      final int _cursorIndexOfGroupMembersCount = _cursor.getColumnIndexOrThrow("group_members_count");
      final int _cursorIndexOfIsShow = _cursor.getColumnIndexOrThrow("is_show");
      final int _cursorIndexOfIsJoin = _cursor.getColumnIndexOrThrow("is_join");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("badge");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("delete_time");
      // Sized from the cursor's row count; with no matching rows the loop never runs and an empty
      // list, not null, is returned.
      final List<pushMsgListEntity> _result = new ArrayList<pushMsgListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgListEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpGroup_members_data;
        _tmpGroup_members_data = _cursor.getString(_cursorIndexOfGroupMembersData);
        final int _tmpGroup_members_count;
        _tmpGroup_members_count = _cursor.getInt(_cursorIndexOfGroupMembersCount);
        final Boolean _tmpIs_show;
        final Integer _tmp_is_show;
        // NULL is checked first because getInt has no way to report it; this keeps an unset
        // is_show as null instead of turning it into false.
        if (_cursor.isNull(_cursorIndexOfIsShow)) {
          _tmp_is_show = null;
        } else {
          _tmp_is_show = _cursor.getInt(_cursorIndexOfIsShow);
        }
        // Any nonzero value reads as true, so a stored 2 comes back as true just like 1.
        _tmpIs_show = _tmp_is_show == null ? null : _tmp_is_show != 0;
        final Boolean _tmpIs_join;
        final Integer _tmp_is_join;
        if (_cursor.isNull(_cursorIndexOfIsJoin)) {
          _tmp_is_join = null;
        } else {
          _tmp_is_join = _cursor.getInt(_cursorIndexOfIsJoin);
        }
        _tmpIs_join = _tmp_is_join == null ? null : _tmp_is_join != 0;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfBadge);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final String _tmpDelete_time;
        _tmpDelete_time = _cursor.getString(_cursorIndexOfDeleteTime);
        _item = new pushMsgListEntity(_tmpDatetime,_tmpId,_tmpGroup_id,_tmpIintid,_tmpHid,_tmpMode,_tmpGroup_members_data,_tmpGroup_members_count,_tmpIs_show,_tmpIs_join,_tmpIcon,_tmpProfile,_tmpBadge,_tmpContext,_tmpCreate_date,_tmpDelete_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading throws, so on every path the cursor is closed and the pooled query
      // is returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUsers(pushMsgListEntity... list) {
    this.db.beginTransaction();
    try {
      // Executes the update once per entity, all inside this transaction, so either every listed
      // row is updated or, on an exception, none is; a call with no arguments updates nothing.
      this.__updateAdapterOfpushMsgListEntity.handleMultiple(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgListEntity list) {
    this.db.beginTransaction();
    try {
      // handle binds this one entity's key and runs a single DELETE, removing whatever row holds
      // that key.
      this.__deletionAdapterOfpushMsgListEntity.handle(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens and released after it closes, in the
    // finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
