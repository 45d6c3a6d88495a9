/*
 * Sets up the SQLite database behind the abstract resident class with Room, the Android
 * persistence library. It creates ten tables in a new file and, after a migration, checks that
 * each table's shape matches what its entity expects. It also hands out one DAO object per DAO
 * type. createOpenHelper plugs a RoomOpenHelper delegate for schema version 4 into the helper
 * factory from the configuration. The delegate's onOpen stores the open database and starts the
 * invalidation tracker, which watches the same ten tables. The table names appear in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables,
 * and all five lists must change together when a table is added, renamed or removed.
 */
package com.wellatec.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.addVisitorDao_Impl;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.dao.fcmSetDao_Impl;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.dao.getAuthorizationToken_Impl;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.personalImageDao_Impl;
import com.wellatec.sqlite.dao.pushMsgAnnDao;
import com.wellatec.sqlite.dao.pushMsgAnnDao_Impl;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgDescDao_Impl;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.dao.pushMsgListDao_Impl;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao_Impl;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.dao.pushmsgSetDao_Impl;
import com.wellatec.sqlite.dao.softWaresDao;
import com.wellatec.sqlite.dao.softWaresDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class resident_Impl extends resident {
  // Each of the ten volatile fields in this block caches one DAO object and stays null until its
  // accessor is first called. Because the field is volatile, a thread that reads it without the
  // lock in the accessor sees an object that another thread has fully built. The objects are never
  // replaced or cleared, so one instance per DAO type lives as long as this database object.
  private volatile addVisitorDao _addVisitorDao;

  private volatile pushMsgListDao _pushMsgListDao;

  private volatile pushMsgDescDao _pushMsgDescDao;

  private volatile pushMsgMemberListDao _pushMsgMemberListDao;

  private volatile getAuthorizationToken _getAuthorizationToken;

  private volatile fcmSetDao _fcmSetDao;

  private volatile pushmsgSetDao _pushmsgSetDao;

  private volatile pushMsgAnnDao _pushMsgAnnDao;

  private volatile personalImageDao _personalImageDao;

  private volatile softWaresDao _softWaresDao;

  // The Room base class calls this while the database is being set up. It builds the callback that
  // knows the schema and asks the factory in the configuration for a helper that opens the named
  // file with that callback.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with version 4. When the stored version differs, RoomOpenHelper runs
    // the configured migrations and then calls validateMigration. The first string passed after
    // the delegate must equal the value that createAllTables writes into room_master_table. If
    // they differ, opening an existing file fails, so the two literals must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key id is AUTOINCREMENT, so SQLite hands out ids that are never reused, even after
        // rows are deleted. now_id must always be given, while name, car details and the five
        // image slots may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visitor_add_picture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `now_id` INTEGER NOT NULL, `name` TEXT, `cellphone` TEXT, `parkType` TEXT, `carColor` TEXT, `parkid` TEXT, `carLabel` TEXT, `carId` TEXT, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `image5` TEXT)");
        // The primary key spans id, iintid and custid, so a row is unique only by all three values
        // together. For example, id 7 can be stored once for custid "a" and again for custid "b".
        // The paging columns total, count, per_page, current_page and total_pages are NOT NULL
        // integers, so every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_desc` (`datetime` TEXT, `id` INTEGER NOT NULL, `iintid` TEXT NOT NULL, `custid` TEXT NOT NULL, `group_id` TEXT, `from_identity` TEXT, `from_iintid` TEXT, `from_custid` TEXT, `to_identity` TEXT, `theid` TEXT, `is_read` INTEGER NOT NULL, `hid` TEXT, `username` TEXT, `title` TEXT, `profile` TEXT, `status` TEXT, `type` TEXT, `context` TEXT, `original_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT, `create_date` TEXT, `total` INTEGER NOT NULL, `count` INTEGER NOT NULL, `per_page` INTEGER NOT NULL, `current_page` INTEGER NOT NULL, `total_pages` INTEGER NOT NULL, `next` TEXT, PRIMARY KEY(`id`, `iintid`, `custid`))");
        // The key is group_id plus iintid plus hid. id is NOT NULL but is not part of the key, so
        // two rows with the same id may coexist if their key triples differ. is_show and is_join
        // may be null, while badge and group_members_count may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_list` (`datetime` TEXT, `id` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `iintid` TEXT NOT NULL, `hid` TEXT NOT NULL, `mode` TEXT, `group_members_data` TEXT, `group_members_count` INTEGER NOT NULL, `is_show` INTEGER, `is_join` INTEGER, `icon` TEXT, `profile` TEXT, `badge` INTEGER NOT NULL, `context` TEXT, `create_date` TEXT, `delete_time` TEXT, PRIMARY KEY(`group_id`, `iintid`, `hid`))");
        // The key is group_id plus iintid plus custid. Here group_id is declared INTEGER, while
        // push_msg_list declares group_id as TEXT, and validateMigration expects each table with
        // its own type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_mem_list` (`group_member_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `identity` TEXT, `iintid` TEXT NOT NULL, `hid` TEXT, `custid` TEXT NOT NULL, `title` TEXT, `username` TEXT, `profile` TEXT, `items` TEXT, `deleted_at` TEXT, PRIMARY KEY(`group_id`, `iintid`, `custid`))");
        // Rows get AUTOINCREMENT ids, and every token field, including expires_in stored as TEXT,
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authorizationToken` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token_type` TEXT, `expires_in` TEXT, `access_token` TEXT, `refresh_token` TEXT)");
        // The key is feature_name alone, so the table holds at most one row per feature name, and
        // open may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fcm_push_set` (`feature_name` TEXT NOT NULL, `open` INTEGER, PRIMARY KEY(`feature_name`))");
        // All five columns form the primary key, so a row is identified only by its full contents.
        // The same weekday and time window can therefore be stored once for each id and custid
        // pair, and an exact duplicate row is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pushmsgTime` (`id` INTEGER NOT NULL, `weekday` TEXT NOT NULL, `starttime` TEXT NOT NULL, `endtime` TEXT NOT NULL, `custid` TEXT NOT NULL, PRIMARY KEY(`id`, `weekday`, `starttime`, `endtime`, `custid`))");
        // Only group_id is required besides the AUTOINCREMENT id. status is an integer that may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_announce` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `annTitle` TEXT, `annContext` TEXT, `hid` TEXT, `cmc_title` TEXT, `name` TEXT, `custid` TEXT, `startTime` TEXT, `endTime` TEXT, `status` INTEGER)");
        // The key is hid plus iintid plus comid. inner_count is a required integer, and all the
        // image and recognition columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person_image` (`hid` TEXT NOT NULL, `iintid` TEXT NOT NULL, `comid` TEXT NOT NULL, `inner_count` INTEGER NOT NULL, `company_image_white` TEXT, `company_image_inner` TEXT, `company_image_startup` TEXT, `building_image_inners` TEXT, `origin_building_image_inners` TEXT, `recognition` TEXT, PRIMARY KEY(`hid`, `iintid`, `comid`))");
        // Only the AUTOINCREMENT id is required; every other column may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `softwares` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comid` TEXT, `iintid` TEXT, `softwares_name` TEXT, `softwares_code` TEXT, `softwares_type` TEXT, `function_name` TEXT, `action` TEXT)");
        // room_master_table is created along with the entity tables. dropAllTables does not list
        // it, so it is not dropped with them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, so running this again overwrites
        // the stored string instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"dfee1f5d126f8f762032d95257dda6ab\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `visitor_add_picture`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_desc`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_list`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_mem_list`");
        _db.execSQL("DROP TABLE IF EXISTS `authorizationToken`");
        _db.execSQL("DROP TABLE IF EXISTS `fcm_push_set`");
        _db.execSQL("DROP TABLE IF EXISTS `pushmsgTime`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_announce`");
        _db.execSQL("DROP TABLE IF EXISTS `person_image`");
        _db.execSQL("DROP TABLE IF EXISTS `softwares`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity of 14 matches the 14 columns in the CREATE statement. For example, id
        // is INTEGER, NOT NULL and first in the key, while now_id is NOT NULL but outside the key.
        final HashMap<String, TableInfo.Column> _columnsVisitorAddPicture = new HashMap<String, TableInfo.Column>(14);
        _columnsVisitorAddPicture.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVisitorAddPicture.put("now_id", new TableInfo.Column("now_id", "INTEGER", true, 0));
        _columnsVisitorAddPicture.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("cellphone", new TableInfo.Column("cellphone", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("parkType", new TableInfo.Column("parkType", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carColor", new TableInfo.Column("carColor", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("parkid", new TableInfo.Column("parkid", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carLabel", new TableInfo.Column("carLabel", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carId", new TableInfo.Column("carId", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image1", new TableInfo.Column("image1", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image2", new TableInfo.Column("image2", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image3", new TableInfo.Column("image3", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image4", new TableInfo.Column("image4", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image5", new TableInfo.Column("image5", "TEXT", false, 0));
        // Empty sets mean this table is expected to have no foreign keys and no indices, which
        // matches the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisitorAddPicture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisitorAddPicture = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisitorAddPicture = new TableInfo("visitor_add_picture", _columnsVisitorAddPicture, _foreignKeysVisitorAddPicture, _indicesVisitorAddPicture);
        // Reads the table's real layout from the open database, so the check reflects what the
        // migrations actually produced.
        final TableInfo _existingVisitorAddPicture = TableInfo.read(_db, "visitor_add_picture");
        // A difference in column names, types, nullability or key position makes equals false and
        // throws here. The checks for the remaining tables are then never reached.
        if (! _infoVisitorAddPicture.equals(_existingVisitorAddPicture)) {
          throw new IllegalStateException("Migration didn't properly handle visitor_add_picture(com.wellatec.sqlite.entity.addVisitorEntity).\n"
                  + " Expected:\n" + _infoVisitorAddPicture + "\n"
                  + " Found:\n" + _existingVisitorAddPicture);
        }
        // Has 31 columns. The key positions 1, 2 and 3 on id, iintid and custid must follow the
        // order in the CREATE statement's PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsPushMsgDesc = new HashMap<String, TableInfo.Column>(31);
        _columnsPushMsgDesc.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgDesc.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgDesc.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgDesc.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgDesc.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_identity", new TableInfo.Column("from_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_iintid", new TableInfo.Column("from_iintid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_custid", new TableInfo.Column("from_custid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("to_identity", new TableInfo.Column("to_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("theid", new TableInfo.Column("theid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgDesc.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgDesc.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgDesc.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsPushMsgDesc.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgDesc.put("original_name", new TableInfo.Column("original_name", "TEXT", false, 0));
        _columnsPushMsgDesc.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPushMsgDesc.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgDesc.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("per_page", new TableInfo.Column("per_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("current_page", new TableInfo.Column("current_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("total_pages", new TableInfo.Column("total_pages", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("next", new TableInfo.Column("next", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgDesc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgDesc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgDesc = new TableInfo("push_msg_desc", _columnsPushMsgDesc, _foreignKeysPushMsgDesc, _indicesPushMsgDesc);
        final TableInfo _existingPushMsgDesc = TableInfo.read(_db, "push_msg_desc");
        if (! _infoPushMsgDesc.equals(_existingPushMsgDesc)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_desc(com.wellatec.sqlite.entity.pushMsgDescEntity).\n"
                  + " Expected:\n" + _infoPushMsgDesc + "\n"
                  + " Found:\n" + _existingPushMsgDesc);
        }
        // id is checked as NOT NULL with key position 0. The key positions go to group_id, iintid
        // and hid, in that order.
        final HashMap<String, TableInfo.Column> _columnsPushMsgList = new HashMap<String, TableInfo.Column>(16);
        _columnsPushMsgList.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgList.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsPushMsgList.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
        _columnsPushMsgList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgList.put("hid", new TableInfo.Column("hid", "TEXT", true, 3));
        _columnsPushMsgList.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_data", new TableInfo.Column("group_members_data", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_count", new TableInfo.Column("group_members_count", "INTEGER", true, 0));
        _columnsPushMsgList.put("is_show", new TableInfo.Column("is_show", "INTEGER", false, 0));
        _columnsPushMsgList.put("is_join", new TableInfo.Column("is_join", "INTEGER", false, 0));
        _columnsPushMsgList.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsPushMsgList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgList.put("badge", new TableInfo.Column("badge", "INTEGER", true, 0));
        _columnsPushMsgList.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgList.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgList.put("delete_time", new TableInfo.Column("delete_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgList = new TableInfo("push_msg_list", _columnsPushMsgList, _foreignKeysPushMsgList, _indicesPushMsgList);
        final TableInfo _existingPushMsgList = TableInfo.read(_db, "push_msg_list");
        if (! _infoPushMsgList.equals(_existingPushMsgList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_list(com.wellatec.sqlite.entity.pushMsgListEntity).\n"
                  + " Expected:\n" + _infoPushMsgList + "\n"
                  + " Found:\n" + _existingPushMsgList);
        }
        // group_id is checked as INTEGER and first in the key, followed by iintid and custid.
        // group_member_id is required but is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsPushMsgMemList = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgMemList.put("group_member_id", new TableInfo.Column("group_member_id", "INTEGER", true, 0));
        _columnsPushMsgMemList.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1));
        _columnsPushMsgMemList.put("identity", new TableInfo.Column("identity", "TEXT", false, 0));
        _columnsPushMsgMemList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgMemList.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgMemList.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgMemList.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgMemList.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgMemList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgMemList.put("items", new TableInfo.Column("items", "TEXT", false, 0));
        _columnsPushMsgMemList.put("deleted_at", new TableInfo.Column("deleted_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgMemList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgMemList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgMemList = new TableInfo("push_msg_mem_list", _columnsPushMsgMemList, _foreignKeysPushMsgMemList, _indicesPushMsgMemList);
        final TableInfo _existingPushMsgMemList = TableInfo.read(_db, "push_msg_mem_list");
        if (! _infoPushMsgMemList.equals(_existingPushMsgMemList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_mem_list(com.wellatec.sqlite.entity.pushMsgMemberListEntity).\n"
                  + " Expected:\n" + _infoPushMsgMemList + "\n"
                  + " Found:\n" + _existingPushMsgMemList);
        }
        // Expects five columns, and only id is NOT NULL and part of the key.
        final HashMap<String, TableInfo.Column> _columnsAuthorizationToken = new HashMap<String, TableInfo.Column>(5);
        _columnsAuthorizationToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAuthorizationToken.put("token_type", new TableInfo.Column("token_type", "TEXT", false, 0));
        _columnsAuthorizationToken.put("expires_in", new TableInfo.Column("expires_in", "TEXT", false, 0));
        _columnsAuthorizationToken.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0));
        _columnsAuthorizationToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizationToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthorizationToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthorizationToken = new TableInfo("authorizationToken", _columnsAuthorizationToken, _foreignKeysAuthorizationToken, _indicesAuthorizationToken);
        final TableInfo _existingAuthorizationToken = TableInfo.read(_db, "authorizationToken");
        if (! _infoAuthorizationToken.equals(_existingAuthorizationToken)) {
          throw new IllegalStateException("Migration didn't properly handle authorizationToken(com.wellatec.sqlite.entity.authorizationTokenEntity).\n"
                  + " Expected:\n" + _infoAuthorizationToken + "\n"
                  + " Found:\n" + _existingAuthorizationToken);
        }
        // Expects just two columns, with feature_name as the only key column and open allowed to
        // be null.
        final HashMap<String, TableInfo.Column> _columnsFcmPushSet = new HashMap<String, TableInfo.Column>(2);
        _columnsFcmPushSet.put("feature_name", new TableInfo.Column("feature_name", "TEXT", true, 1));
        _columnsFcmPushSet.put("open", new TableInfo.Column("open", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFcmPushSet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFcmPushSet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFcmPushSet = new TableInfo("fcm_push_set", _columnsFcmPushSet, _foreignKeysFcmPushSet, _indicesFcmPushSet);
        final TableInfo _existingFcmPushSet = TableInfo.read(_db, "fcm_push_set");
        if (! _infoFcmPushSet.equals(_existingFcmPushSet)) {
          throw new IllegalStateException("Migration didn't properly handle fcm_push_set(com.wellatec.sqlite.entity.fcmSetEntity).\n"
                  + " Expected:\n" + _infoFcmPushSet + "\n"
                  + " Found:\n" + _existingFcmPushSet);
        }
        // Every column is NOT NULL and holds key positions 1 through 5 in the order id, weekday,
        // starttime, endtime, custid. Reordering that PRIMARY KEY clause would fail this check.
        final HashMap<String, TableInfo.Column> _columnsPushmsgTime = new HashMap<String, TableInfo.Column>(5);
        _columnsPushmsgTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushmsgTime.put("weekday", new TableInfo.Column("weekday", "TEXT", true, 2));
        _columnsPushmsgTime.put("starttime", new TableInfo.Column("starttime", "TEXT", true, 3));
        _columnsPushmsgTime.put("endtime", new TableInfo.Column("endtime", "TEXT", true, 4));
        _columnsPushmsgTime.put("custid", new TableInfo.Column("custid", "TEXT", true, 5));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushmsgTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushmsgTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushmsgTime = new TableInfo("pushmsgTime", _columnsPushmsgTime, _foreignKeysPushmsgTime, _indicesPushmsgTime);
        final TableInfo _existingPushmsgTime = TableInfo.read(_db, "pushmsgTime");
        if (! _infoPushmsgTime.equals(_existingPushmsgTime)) {
          throw new IllegalStateException("Migration didn't properly handle pushmsgTime(com.wellatec.sqlite.entity.pushmsgSetEntity).\n"
                  + " Expected:\n" + _infoPushmsgTime + "\n"
                  + " Found:\n" + _existingPushmsgTime);
        }
        // Only id, as the key, and group_id are NOT NULL; the other nine columns may be null.
        final HashMap<String, TableInfo.Column> _columnsPushMsgAnnounce = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgAnnounce.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgAnnounce.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0));
        _columnsPushMsgAnnounce.put("annTitle", new TableInfo.Column("annTitle", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("annContext", new TableInfo.Column("annContext", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("cmc_title", new TableInfo.Column("cmc_title", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("custid", new TableInfo.Column("custid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgAnnounce = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgAnnounce = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgAnnounce = new TableInfo("push_msg_announce", _columnsPushMsgAnnounce, _foreignKeysPushMsgAnnounce, _indicesPushMsgAnnounce);
        final TableInfo _existingPushMsgAnnounce = TableInfo.read(_db, "push_msg_announce");
        if (! _infoPushMsgAnnounce.equals(_existingPushMsgAnnounce)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_announce(com.wellatec.sqlite.entity.pushMsgAnnounceEntity).\n"
                  + " Expected:\n" + _infoPushMsgAnnounce + "\n"
                  + " Found:\n" + _existingPushMsgAnnounce);
        }
        // The key positions 1 to 3 go to hid, iintid and comid, and inner_count is NOT NULL
        // without being part of the key.
        final HashMap<String, TableInfo.Column> _columnsPersonImage = new HashMap<String, TableInfo.Column>(10);
        _columnsPersonImage.put("hid", new TableInfo.Column("hid", "TEXT", true, 1));
        _columnsPersonImage.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPersonImage.put("comid", new TableInfo.Column("comid", "TEXT", true, 3));
        _columnsPersonImage.put("inner_count", new TableInfo.Column("inner_count", "INTEGER", true, 0));
        _columnsPersonImage.put("company_image_white", new TableInfo.Column("company_image_white", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_inner", new TableInfo.Column("company_image_inner", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_startup", new TableInfo.Column("company_image_startup", "TEXT", false, 0));
        _columnsPersonImage.put("building_image_inners", new TableInfo.Column("building_image_inners", "TEXT", false, 0));
        _columnsPersonImage.put("origin_building_image_inners", new TableInfo.Column("origin_building_image_inners", "TEXT", false, 0));
        _columnsPersonImage.put("recognition", new TableInfo.Column("recognition", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonImage = new TableInfo("person_image", _columnsPersonImage, _foreignKeysPersonImage, _indicesPersonImage);
        final TableInfo _existingPersonImage = TableInfo.read(_db, "person_image");
        if (! _infoPersonImage.equals(_existingPersonImage)) {
          throw new IllegalStateException("Migration didn't properly handle person_image(com.wellatec.sqlite.entity.personalImageEntity).\n"
                  + " Expected:\n" + _infoPersonImage + "\n"
                  + " Found:\n" + _existingPersonImage);
        }
        // Expects eight columns, where id is the only NOT NULL column and the only key column.
        final HashMap<String, TableInfo.Column> _columnsSoftwares = new HashMap<String, TableInfo.Column>(8);
        _columnsSoftwares.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSoftwares.put("comid", new TableInfo.Column("comid", "TEXT", false, 0));
        _columnsSoftwares.put("iintid", new TableInfo.Column("iintid", "TEXT", false, 0));
        _columnsSoftwares.put("softwares_name", new TableInfo.Column("softwares_name", "TEXT", false, 0));
        _columnsSoftwares.put("softwares_code", new TableInfo.Column("softwares_code", "TEXT", false, 0));
        _columnsSoftwares.put("softwares_type", new TableInfo.Column("softwares_type", "TEXT", false, 0));
        _columnsSoftwares.put("function_name", new TableInfo.Column("function_name", "TEXT", false, 0));
        _columnsSoftwares.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSoftwares = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSoftwares = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSoftwares = new TableInfo("softwares", _columnsSoftwares, _foreignKeysSoftwares, _indicesSoftwares);
        final TableInfo _existingSoftwares = TableInfo.read(_db, "softwares");
        if (! _infoSoftwares.equals(_existingSoftwares)) {
          throw new IllegalStateException("Migration didn't properly handle softwares(com.wellatec.sqlite.entity.softWaresEntity).\n"
                  + " Expected:\n" + _infoSoftwares + "\n"
                  + " Found:\n" + _existingSoftwares);
        }
      }
    }, "dfee1f5d126f8f762032d95257dda6ab", "0ff6440944eb64b427e9649b10723a6f");
    // The name from the configuration picks the database file; with SQLite open helpers, a null
    // name gives an in-memory database. The callback is what makes the helper run the create,
    // migrate and open steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which helper implementation is used. The helper
    // is returned without opening the database, which opens later on first access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "visitor_add_picture","push_msg_desc","push_msg_list","push_msg_mem_list","authorizationToken","fcm_push_set","pushmsgTime","push_msg_announce","person_image","softwares");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins the transaction through the base class rather than on _db directly, so the base
      // class's transaction bookkeeping runs as well. All ten DELETEs then commit or roll back
      // together.
      super.beginTransaction();
      // None of the tables has a foreign key, so the order of the DELETE statements does not
      // matter.
      _db.execSQL("DELETE FROM `visitor_add_picture`");
      _db.execSQL("DELETE FROM `push_msg_desc`");
      _db.execSQL("DELETE FROM `push_msg_list`");
      _db.execSQL("DELETE FROM `push_msg_mem_list`");
      _db.execSQL("DELETE FROM `authorizationToken`");
      _db.execSQL("DELETE FROM `fcm_push_set`");
      _db.execSQL("DELETE FROM `pushmsgTime`");
      _db.execSQL("DELETE FROM `push_msg_announce`");
      _db.execSQL("DELETE FROM `person_image`");
      _db.execSQL("DELETE FROM `softwares`");
      // Without this call, endTransaction would roll back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws, so a failure leaves all ten tables as they were before the
      // call.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller is still inside an outer
      // transaction, the file is not compacted, but the rows are still gone.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public addVisitorDao addVisitorDao() {
    if (_addVisitorDao != null) {
      return _addVisitorDao;
    } else {
      synchronized(this) {
        if(_addVisitorDao == null) {
          _addVisitorDao = new addVisitorDao_Impl(this);
        }
        return _addVisitorDao;
      }
    }
  }

  @Override
  public pushMsgListDao pushMsgListDao() {
    if (_pushMsgListDao != null) {
      return _pushMsgListDao;
    } else {
      synchronized(this) {
        if(_pushMsgListDao == null) {
          _pushMsgListDao = new pushMsgListDao_Impl(this);
        }
        return _pushMsgListDao;
      }
    }
  }

  @Override
  public pushMsgDescDao pushMsgDescDao() {
    if (_pushMsgDescDao != null) {
      return _pushMsgDescDao;
    } else {
      synchronized(this) {
        if(_pushMsgDescDao == null) {
          _pushMsgDescDao = new pushMsgDescDao_Impl(this);
        }
        return _pushMsgDescDao;
      }
    }
  }

  @Override
  public pushMsgMemberListDao pushMsgMemberListDao() {
    if (_pushMsgMemberListDao != null) {
      return _pushMsgMemberListDao;
    } else {
      synchronized(this) {
        if(_pushMsgMemberListDao == null) {
          _pushMsgMemberListDao = new pushMsgMemberListDao_Impl(this);
        }
        return _pushMsgMemberListDao;
      }
    }
  }

  @Override
  public getAuthorizationToken getAuthorizationToken() {
    if (_getAuthorizationToken != null) {
      return _getAuthorizationToken;
    } else {
      synchronized(this) {
        if(_getAuthorizationToken == null) {
          _getAuthorizationToken = new getAuthorizationToken_Impl(this);
        }
        return _getAuthorizationToken;
      }
    }
  }

  @Override
  public fcmSetDao fcmSetDao() {
    if (_fcmSetDao != null) {
      return _fcmSetDao;
    } else {
      synchronized(this) {
        if(_fcmSetDao == null) {
          _fcmSetDao = new fcmSetDao_Impl(this);
        }
        return _fcmSetDao;
      }
    }
  }

  @Override
  public pushmsgSetDao pushmsgSetDao() {
    if (_pushmsgSetDao != null) {
      return _pushmsgSetDao;
    } else {
      synchronized(this) {
        if(_pushmsgSetDao == null) {
          _pushmsgSetDao = new pushmsgSetDao_Impl(this);
        }
        return _pushmsgSetDao;
      }
    }
  }

  @Override
  public pushMsgAnnDao pushMsgAnnDao() {
    if (_pushMsgAnnDao != null) {
      return _pushMsgAnnDao;
    } else {
      synchronized(this) {
        if(_pushMsgAnnDao == null) {
          _pushMsgAnnDao = new pushMsgAnnDao_Impl(this);
        }
        return _pushMsgAnnDao;
      }
    }
  }

  @Override
  public personalImageDao personalImageDao() {
    if (_personalImageDao != null) {
      return _personalImageDao;
    } else {
      synchronized(this) {
        if(_personalImageDao == null) {
          _personalImageDao = new personalImageDao_Impl(this);
        }
        return _personalImageDao;
      }
    }
  }

  @Override
  public softWaresDao softWaresDao() {
    if (_softWaresDao != null) {
      return _softWaresDao;
    } else {
      synchronized(this) {
        if(_softWaresDao == null) {
          _softWaresDao = new softWaresDao_Impl(this);
        }
        return _softWaresDao;
      }
    }
  }
}
