/*
 * Reads and writes member rows of push_msg_mem_list through Room, all against the one RoomDatabase
 * passed to the constructor. The constructor builds three entity adapters and one shared
 * statement. The adapters are a replacing insert, a delete and a full-row update, the last two
 * keyed by group_id, iintid and custid; the shared statement empties the table. Each query method
 * acquires a pooled RoomSQLiteQuery, binds its arguments in placeholder order, maps every cursor
 * row by column name into a new entity, and closes the cursor and releases the query in a finally
 * block. Each write method wraps its call in a transaction that is marked successful only after
 * the call returns, so an exception rolls back everything that call wrote.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for push_msg_mem_list. active is a group_id. The (comid, iintid, hid) queries take the
 * custid, iintid and hid of one member, as Myfare_pushmsg passes them.
 */
public final class pushMsgMemberListDao_Impl implements pushMsgMemberListDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and the
   * transactions opened here are its transactions.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor and reused by every insertMember call; it prepares its statement
   * from createQuery and fills it through bind once per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgMemberListEntity;

  /**
   * Removes the rows that match an entity's group_id, iintid and custid; only delete uses it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgMemberListEntity;

  /**
   * Rewrites all eleven columns of the rows found by the same three-column match; only updateUsers
   * uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgMemberListEntity;

  /**
   * Reusable statement for deleteAll; a statement taken with acquire has to be handed back with
   * release after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the database and defines the four statement holders, each taking its SQL text from
   * createQuery; no SQL runs until a DAO method is called.
   */
  public pushMsgMemberListDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfpushMsgMemberListEntity = new EntityInsertionAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that conflicts with a stored one on a unique or primary-key
        // constraint makes SQLite delete the stored row and insert this one, so insertMember
        // overwrites instead of throwing.
        return "INSERT OR REPLACE INTO `push_msg_mem_list`(`group_member_id`,`group_id`,`identity`,`iintid`,`hid`,`custid`,`title`,`username`,`profile`,`items`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Indexes 1 to 11 follow the column list in createQuery; the two int fields are always
        // bound, and each String field is written as SQL NULL when it is null.
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
      }
    };
    this.__deletionAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // The match uses three columns, not the whole row, so every stored row sharing the
        // entity's group_id, iintid and custid is removed, whatever its other values are. If
        // iintid or custid is null, the bound NULL makes that equality never true and nothing is
        // removed.
        return "DELETE FROM `push_msg_mem_list` WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Bind order follows the WHERE clause: group_id first, then iintid, then custid.
        stmt.bindLong(1, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustid());
        }
      }
    };
    this.__updateAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT a constraint failure stops this statement, undoes its changes and throws;
        // in updateUsers that skips setTransactionSuccessful, so the whole batch is rolled back.
        // An entity that matches no row changes nothing, and no row is inserted for it.
        return "UPDATE OR ABORT `push_msg_mem_list` SET `group_member_id` = ?,`group_id` = ?,`identity` = ?,`iintid` = ?,`hid` = ?,`custid` = ?,`title` = ?,`username` = ?,`profile` = ?,`items` = ?,`deleted_at` = ? WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Indexes 1 to 11 carry the new values in the column order of the SET list.
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
        // Indexes 12 to 14 reuse the same entity's group_id, iintid and custid for the WHERE
        // clause, so those three columns are set to the very values they were matched by. Only the
        // other eight columns can change: an entity with group_id 7 updates only rows already in
        // group 7 and cannot move a row to another group.
        stmt.bindLong(12, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the rows of every group are removed.
        final String _query = "DELETE FROM push_msg_mem_list";
        return _query;
      }
    };
  }

  @Override
  public List<pushMsgMemberListEntity> getData(int active) {
    // The int argument fills the single placeholder as a long; rows come back in ascending
    // group_member_id order.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE group_id = ? ORDER BY group_member_id";
    // acquire hands out a pooled query sized for one argument, and the finally block gives it back
    // with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, active);
    // The SELECT runs synchronously on the calling thread and returns a cursor positioned before
    // the first row.
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column makes getColumnIndexOrThrow throw IllegalArgumentException, and the finally block
      // still closes the cursor.
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      // The list is presized to the cursor's row count; when no row matches, the result is an
      // empty list, not null.
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        // Values go to the constructor in the table's column order. Since nine of them are
        // Strings, a reordering here would still compile but would put values into the wrong
        // fields.
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the normal path and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getData_remove_self(int active, String iintid, String hid) {
    // pushMsgMemberThread passes the group_id, then the caller's custid and iintid.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE group_id = ? AND NOT (custid = ? AND iintid = ?) ORDER BY group_member_id";
    // Three placeholders: group_id, then the two values inside the NOT.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, active);
    _argIndex = 2;
    // Binding follows placeholder order, not parameter names. The parameter named iintid fills the
    // custid comparison and the one named hid fills the iintid comparison. Example: (3, "C1",
    // "I9") returns group 3 minus the rows whose custid is C1 and whose iintid is I9.
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    // Under SQL three-valued logic, a row whose custid is NULL and whose iintid equals the third
    // argument gives NOT (NULL AND TRUE), which is NULL, so that row is dropped. If its iintid
    // differs, NOT (NULL AND FALSE) is TRUE and the row is kept.
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      // The rows are mapped by column name exactly as in getData.
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> searchMemberData(int active, String like) {
    // The marker ?2 refers to the second parameter again, so the single like value is tested
    // against both username and title. Wrapping it in % wildcards makes it a substring match: "an"
    // finds username "Daniel" or title "Manager". A % or _ inside the value is not escaped and
    // also acts as a wildcard, and SQLite's LIKE ignores ASCII letter case by default.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE group_id = ? AND (username LIKE '%' || ? || '%' OR title LIKE '%' || ?2 || '%') ORDER BY group_member_id";
    // The count is of distinct parameters, not of markers: the three markers map to indexes 1, 2
    // and 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, active);
    _argIndex = 2;
    // A null value makes '%' || NULL || '%' NULL, so neither LIKE can be true and the result is
    // empty.
    if (like == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, like);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      // Matches come back in group_member_id order, like getData.
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertMember(List<pushMsgMemberListEntity> list) {
    // One transaction covers the whole list. If any row's insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of this call; an empty list commits
    // nothing.
    this.db.beginTransaction();
    try {
      // The adapter loops over the list with its one prepared statement, rebinding it for each
      // entity.
      this.__insertionAdapterOfpushMsgMemberListEntity.insert(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getGroup_member_id(String comid, String iintid, String hid, String groupId) {
    // Every condition uses =, so a null argument matches no row. Nothing here makes the
    // four-column match unique, so several rows can come back, in no fixed order because there is
    // no ORDER BY.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE custid = ? AND iintid = ? AND hid = ? AND group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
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
    _argIndex = 3;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    // groupId is bound as text, while getData binds group_id as a long; how SQLite compares the
    // two follows the column's type affinity.
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      // An empty list means that member has no row in that group.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getSelfData(String comid, String iintid, String hid) {
    // This is the member match of getGroup_member_id without the group filter, so it can return
    // the member's rows from several groups, in no fixed order.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE custid = ? AND iintid = ? AND hid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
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
    _argIndex = 3;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUsers(pushMsgMemberListEntity... list) {
    // The varargs entities are updated one by one inside this single transaction; calling with
    // none commits nothing, and the affected-row count from handleMultiple is discarded.
    this.db.beginTransaction();
    try {
      this.__updateAdapterOfpushMsgMemberListEntity.handleMultiple(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgMemberListEntity list) {
    // The parameter is one entity; handle removes the rows matching its group_id, iintid and
    // custid, and the count it returns is discarded.
    this.db.beginTransaction();
    try {
      this.__deletionAdapterOfpushMsgMemberListEntity.handle(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back to the holder for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      // The removed-row count is discarded here, whereas pushmsgSetDao's deleteAll returns it.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
