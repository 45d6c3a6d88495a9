/*
 * Defines the Room database stored as Resident.db and hands out one shared instance of it.
 * getDatabase builds that instance on first use with migrations chained from version 1 to 4. Later
 * calls return the same object until destoryInstance closes and clears it.
 */
package com.wellatec.sqlite;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.pushMsgAnnDao;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.dao.softWaresDao;

public abstract class resident extends RoomDatabase {

    private static final String DBNAME = "Resident.db";
    /**
     * Shared by getDatabase and destoryInstance; null means no database is held.
     */
    private static resident INSTANCE;

    /**
     * synchronized so two concurrent callers cannot both build a database; the context is used
     * only by the call that creates the instance.
     */
    public static synchronized resident getDatabase(final Context context) {
        if (INSTANCE == null) {
            // A database still at version 1 runs MIGRATION_1_2, MIGRATION_2_3 and MIGRATION_3_4 in
            // sequence to reach version 4.
            INSTANCE = Room.databaseBuilder(context, resident.class, DBNAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build();
        }
        return INSTANCE;
    }

    /**
     * After this, the next getDatabase call builds a new instance; DAOs obtained earlier still
     * refer to the closed one.
     */
    public static void destoryInstance() {
        if(INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
    }

    // 版本 1 變成版本 2 時，可以執行這段 SQL
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // id as INTEGER PRIMARY KEY is what lets softWaresDao_Impl's NULL id from nullif
            // receive a generated value.
            database.execSQL("CREATE TABLE `softwares` (`id` INTEGER PRIMARY KEY NOT NULL, " +
                    "`comid` TEXT, `iintid` TEXT, `softwares_name` TEXT, " +
                    "`softwares_code` TEXT, `softwares_type` TEXT, `function_name` TEXT, `action` TEXT)");
        }
    };

    // 版本 2 變成版本 3 時，可以執行這段 SQL
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Empties the three tables without changing their structure, so their rows are lost on
            // upgrade to version 3.
            database.execSQL("DELETE FROM `push_msg_list`");
            database.execSQL("DELETE FROM `push_msg_mem_list`");
            database.execSQL("DELETE FROM `push_msg_desc`");
        }
    };

    // 版本 3 變成版本 4 時，可以執行這段 SQL
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing person_image rows get NULL in the new recognition column, which
            // personalImageDao_Impl writes and reads as its tenth field.
            database.execSQL("ALTER TABLE person_image ADD COLUMN recognition TEXT");
        }
    };


    //新增 Dao 方法
    //FcmToken
    public abstract fcmSetDao fcmSetDao();
    //公告
    public abstract pushMsgAnnDao pushMsgAnnDao();
    //訊息
    public abstract pushMsgDescDao pushMsgDescDao();
    //訊息清單
    public abstract pushMsgListDao pushMsgListDao();
    //訊息成員清單
    public abstract pushMsgMemberListDao pushMsgMemberListDao();
    //訊息設定
    public abstract pushmsgSetDao pushmsgSetDao();

    public abstract personalImageDao personalImageDao();

    public abstract softWaresDao softWaresDao();

    public abstract getAuthorizationToken getAuthorizationToken();
    //訪客邀請
    public abstract addVisitorDao addVisitorDao();
}
