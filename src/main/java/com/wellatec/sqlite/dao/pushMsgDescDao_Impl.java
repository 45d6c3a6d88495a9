/*
 * Stores group messages in the push_msg_desc table through Room and answers the queries that read
 * them back. insertDesc writes a list in one transaction and replaces any stored row it clashes
 * with on a key, updateUsers and delete locate a row by id, iintid and custid together, and
 * deleteAll empties the table. date, getData and search_desc filter on the group_id, custid and
 * iintid columns, filled in that order from their first three arguments, while search_member_desc
 * filters on the sender columns from_custid and from_iintid plus group_id. The constructor builds
 * three entity adapters and one shared delete statement over one RoomDatabase, and each query
 * borrows a pooled RoomSQLiteQuery that it releases after closing its cursor.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgDescEntity;
import javabeans.pushmsg_search_context;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for push_msg_desc. As pushMsgDescThread calls getData, comid, iintid and hid carry the
 * group_id and the reader's custid and iintid.
 */
public final class pushMsgDescDao_Impl implements pushMsgDescDao {
  private final RoomDatabase db;

  /**
   * Holds the 31-column INSERT OR REPLACE; bind fills slots 1 to 31 in the exact order of the
   * column list, so adding a column means changing both together.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgDescEntity;

  /**
   * Binds id, iintid and custid only, so rows that share an id but differ in iintid or custid are
   * left alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgDescEntity;

  /**
   * Rewrites all 31 columns of the row matching id, iintid and custid, taking the WHERE values
   * from the same entity as the SET values.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgDescEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and the shared statement; no SQL runs until one of the methods is
   * called.
   */
  public pushMsgDescDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfpushMsgDescEntity = new EntityInsertionAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        // Unlike the announcement table, id is bound as given with no nullif, so an entity with id
        // 0 is stored with id 0. OR REPLACE drops any stored row that clashes with it on a primary
        // or unique key and writes this one instead.
        return "INSERT OR REPLACE INTO `push_msg_desc`(`datetime`,`id`,`iintid`,`custid`,`group_id`,`from_identity`,`from_iintid`,`from_custid`,`to_identity`,`theid`,`is_read`,`hid`,`username`,`title`,`profile`,`status`,`type`,`context`,`original_name`,`mime_type`,`width`,`height`,`size`,`url`,`create_date`,`total`,`count`,`per_page`,`current_page`,`total_pages`,`next`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // id, is_read, width, height, size and the five paging counts are primitive ints and
        // always bind numbers; every text field binds NULL when its getter returns null.
        stmt.bindLong(2, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustid());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_id());
        }
        if (value.getFrom_identity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrom_identity());
        }
        if (value.getFrom_iintid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrom_iintid());
        }
        if (value.getFrom_custid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom_custid());
        }
        if (value.getTo_identity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTo_identity());
        }
        if (value.getTheid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTheid());
        }
        stmt.bindLong(11, value.getIs_read());
        if (value.getHid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUsername());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        if (value.getContext() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContext());
        }
        if (value.getOriginal_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginal_name());
        }
        if (value.getMime_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMime_type());
        }
        // width, height and size bind as numbers on every row, whatever the message type.
        stmt.bindLong(21, value.getWidth());
        stmt.bindLong(22, value.getHeight());
        stmt.bindLong(23, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUrl());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreate_date());
        }
        // The paging counts total, count, per_page, current_page and total_pages are stored on
        // each message row, so every row repeats them.
        stmt.bindLong(26, value.getTotal());
        stmt.bindLong(27, value.getCount());
        stmt.bindLong(28, value.getPer_page());
        stmt.bindLong(29, value.getCurrent_page());
        stmt.bindLong(30, value.getTotal_pages());
        if (value.getNext() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNext());
        }
      }
    };
    this.__deletionAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        // A null iintid or custid binds NULL, and a comparison with NULL is never true in SQL, so
        // such an entity deletes nothing.
        return "DELETE FROM `push_msg_desc` WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        stmt.bindLong(1, value.getId());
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
    this.__updateAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, and updateUsers then rolls back every entity
        // of that call. Since the SET repeats id, iintid and custid from the same entity, the row
        // keeps its key.
        return "UPDATE OR ABORT `push_msg_desc` SET `datetime` = ?,`id` = ?,`iintid` = ?,`custid` = ?,`group_id` = ?,`from_identity` = ?,`from_iintid` = ?,`from_custid` = ?,`to_identity` = ?,`theid` = ?,`is_read` = ?,`hid` = ?,`username` = ?,`title` = ?,`profile` = ?,`status` = ?,`type` = ?,`context` = ?,`original_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`size` = ?,`url` = ?,`create_date` = ?,`total` = ?,`count` = ?,`per_page` = ?,`current_page` = ?,`total_pages` = ?,`next` = ? WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        stmt.bindLong(2, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustid());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_id());
        }
        if (value.getFrom_identity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrom_identity());
        }
        if (value.getFrom_iintid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrom_iintid());
        }
        if (value.getFrom_custid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom_custid());
        }
        if (value.getTo_identity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTo_identity());
        }
        if (value.getTheid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTheid());
        }
        stmt.bindLong(11, value.getIs_read());
        if (value.getHid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUsername());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        if (value.getContext() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContext());
        }
        if (value.getOriginal_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginal_name());
        }
        if (value.getMime_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMime_type());
        }
        stmt.bindLong(21, value.getWidth());
        stmt.bindLong(22, value.getHeight());
        stmt.bindLong(23, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUrl());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreate_date());
        }
        stmt.bindLong(26, value.getTotal());
        stmt.bindLong(27, value.getCount());
        stmt.bindLong(28, value.getPer_page());
        stmt.bindLong(29, value.getCurrent_page());
        stmt.bindLong(30, value.getTotal_pages());
        if (value.getNext() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNext());
        }
        // Slots 32 to 34 are the WHERE part and repeat id, iintid and custid; as in the delete, a
        // null iintid or custid here makes the update match nothing.
        stmt.bindLong(32, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_desc";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(List<pushMsgDescEntity> desc) {
    this.db.beginTransaction();
    try {
      // The whole list commits together: an exception on any entity skips
      // setTransactionSuccessful, and endTransaction rolls back those already written.
      this.__insertionAdapterOfpushMsgDescEntity.insert(desc);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<String> date(String comid, String iintid, String hid) {
    // The days (yyyy-MM-dd) on which the group has messages, oldest first.
    final String _sql = "SELECT DISTINCT substr(create_date, 1, 10) FROM push_msg_desc WHERE group_id = ? AND custid = ? AND iintid = ? ORDER BY 1";
    // Three argument slots, filled below in the same order as the placeholders; an argument that
    // is null binds NULL, and an equality with NULL never matches, so the result is then empty.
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
    // substr keeps the first ten characters of create_date and DISTINCT folds rows sharing them
    // into one entry; ORDER BY 1 sorts those strings as text, so three rows whose create_date
    // start with the same ten characters plus one row with a different prefix give two entries.
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Sized from the number of distinct prefixes, not from the number of messages.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only column selected; rows whose create_date is NULL add a single null
        // entry, as DISTINCT treats NULLs as equal.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgDescEntity> getData(String comid, String iintid, String hid, int page) {
    // page is the number of newest messages wanted (0 gives all), returned oldest first.
    final String _sql = "SELECT * FROM (SELECT * FROM push_msg_desc WHERE group_id = ? AND custid = ? AND iintid = ? ORDER BY id DESC LIMIT CASE WHEN ?4 > 0 THEN ?4 ELSE -1 END) ORDER BY id";
    // Four slots although ?4 appears twice in the SQL: a numbered placeholder is one parameter
    // wherever it occurs, so page is bound once.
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
    _argIndex = 4;
    // CASE turns page into the LIMIT, and a LIMIT of -1 means no limit in SQLite, so 0 or any
    // negative page returns every matching row. Example: matching ids 1 to 50 and page 20 make the
    // inner query take ids 50 down to 31, and the outer ORDER BY id hands them back as 31 to 50.
    _statement.bindLong(_argIndex, page);
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Indexes are looked up by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, which would happen if the table and
      // these names drift apart.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfFromIdentity = _cursor.getColumnIndexOrThrow("from_identity");
      final int _cursorIndexOfFromIintid = _cursor.getColumnIndexOrThrow("from_iintid");
      final int _cursorIndexOfFromCustid = _cursor.getColumnIndexOrThrow("from_custid");
      final int _cursorIndexOfToIdentity = _cursor.getColumnIndexOrThrow("to_identity");
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfPerPage = _cursor.getColumnIndexOrThrow("per_page");
      final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("current_page");
      final int _cursorIndexOfTotalPages = _cursor.getColumnIndexOrThrow("total_pages");
      final int _cursorIndexOfNext = _cursor.getColumnIndexOrThrow("next");
      // Sized from the cursor's row count, which is at most page when page is positive.
      final List<pushMsgDescEntity> _result = new ArrayList<pushMsgDescEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgDescEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        // Integer columns are read with getInt, which on Android's SQLite cursor gives 0 for a
        // NULL, so a missing id or count reads as 0 rather than failing.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpFrom_identity;
        _tmpFrom_identity = _cursor.getString(_cursorIndexOfFromIdentity);
        final String _tmpFrom_iintid;
        _tmpFrom_iintid = _cursor.getString(_cursorIndexOfFromIintid);
        final String _tmpFrom_custid;
        _tmpFrom_custid = _cursor.getString(_cursorIndexOfFromCustid);
        final String _tmpTo_identity;
        _tmpTo_identity = _cursor.getString(_cursorIndexOfToIdentity);
        final String _tmpTheid;
        _tmpTheid = _cursor.getString(_cursorIndexOfTheid);
        final int _tmpIs_read;
        // is_read comes back as a plain int; a stored NULL would also read as 0.
        _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpOriginal_name;
        _tmpOriginal_name = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpMime_type;
        _tmpMime_type = _cursor.getString(_cursorIndexOfMimeType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpPer_page;
        _tmpPer_page = _cursor.getInt(_cursorIndexOfPerPage);
        final int _tmpCurrent_page;
        _tmpCurrent_page = _cursor.getInt(_cursorIndexOfCurrentPage);
        final int _tmpTotal_pages;
        _tmpTotal_pages = _cursor.getInt(_cursorIndexOfTotalPages);
        final String _tmpNext;
        _tmpNext = _cursor.getString(_cursorIndexOfNext);
        // The constructor takes the first 30 columns in table order; next is not one of its
        // arguments and is set right after.
        _item = new pushMsgDescEntity(_tmpDatetime,_tmpId,_tmpIintid,_tmpCustid,_tmpGroup_id,_tmpFrom_identity,_tmpFrom_iintid,_tmpFrom_custid,_tmpTo_identity,_tmpTheid,_tmpIs_read,_tmpHid,_tmpUsername,_tmpTitle,_tmpProfile,_tmpStatus,_tmpType,_tmpContext,_tmpOriginal_name,_tmpMime_type,_tmpWidth,_tmpHeight,_tmpSize,_tmpUrl,_tmpCreate_date,_tmpTotal,_tmpCount,_tmpPer_page,_tmpCurrent_page,_tmpTotal_pages);
        _item.setNext(_tmpNext);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if building an entity
      // throws, so no cursor is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUsers(pushMsgDescEntity... desc) {
    this.db.beginTransaction();
    try {
      // Each entity is updated by its own id, iintid and custid within this one transaction; an
      // entity that matches no row changes nothing and is not inserted.
      this.__updateAdapterOfpushMsgDescEntity.handleMultiple(desc);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgDescEntity desc) {
    this.db.beginTransaction();
    try {
      // The number of removed rows from handle is dropped, so deleting an entity that is not
      // stored finishes without any sign.
      this.__deletionAdapterOfpushMsgDescEntity.handle(desc);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // acquire hands out the one compiled DELETE, or a fresh one if another caller holds it at that
    // moment.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      // endTransaction comes before release so the shared statement is reused only after the
      // delete has been committed or rolled back.
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<pushmsg_search_context.search_context> search_desc(String comid, String iintid, String hid, String like) {
    // Messages of the group whose text contains like, newest first.
    final String _sql = "SELECT id, group_id, username, title, profile, context, create_date FROM push_msg_desc WHERE group_id = ? AND custid = ? AND iintid = ? AND context LIKE '%' || ? || '%' ORDER BY id DESC";
    // Four slots: group_id, custid and iintid as in date and getData, then the search text.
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
    _argIndex = 4;
    if (like == null) {
      _statement.bindNull(_argIndex);
    } else {
      // like is joined between two % wildcards inside SQL rather than in Java; a null like makes
      // the whole pattern NULL so nothing matches, any % or _ inside like still acts as a
      // wildcard, and SQLite's LIKE ignores case only for ASCII letters.
      _statement.bindString(_argIndex, like);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      // Only seven columns are selected, exactly the seven constructor arguments of search_context
      // in the same order; the other message columns are not read.
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsg_search_context.search_context _item;
        final int _tmpId;
        // id is read with getInt; the six text columns come back as null where they are stored as
        // NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item = new pushmsg_search_context.search_context(_tmpId,_tmpGroup_id,_tmpUsername,_tmpTitle,_tmpProfile,_tmpContext,_tmpCreate_date);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushmsg_search_context.search_context> search_member_desc(String comid, String iintid, String hid, String like, String group_id) {
    // Messages one member (custid, iintid) sent in the group whose text contains like. Messages
    // carry no sender hid, so hid does not narrow the search.
    final String _sql = "SELECT id, group_id, username, title, profile, context, create_date FROM push_msg_desc WHERE from_custid = ?1 AND from_iintid = ?2 AND context LIKE '%' || ?4 || '%' AND group_id = ?5 ORDER BY id DESC";
    // Five slots for five parameters; the query names ?1, ?2, ?4 and ?5, so comid is matched
    // against from_custid, iintid against from_iintid, like fills the pattern and group_id picks
    // the group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (comid == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Here comid is the sender's custid, unlike the other queries in this class where comid
      // binds to group_id.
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
    _argIndex = 4;
    if (like == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The pattern behaves as in search_desc: a null like matches nothing and % or _ act as
      // wildcards.
      _statement.bindString(_argIndex, like);
    }
    _argIndex = 5;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The group comes from this argument, compared with the group_id column, not from comid.
      _statement.bindString(_argIndex, group_id);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsg_search_context.search_context _item;
        final int _tmpId;
        // Rows are built the same way as in search_desc: id through getInt and the six text
        // columns through getString.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item = new pushmsg_search_context.search_context(_tmpId,_tmpGroup_id,_tmpUsername,_tmpTitle,_tmpProfile,_tmpContext,_tmpCreate_date);
        _result.add(_item);
      }
      // Same row shape and highest-id-first order as search_desc.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
