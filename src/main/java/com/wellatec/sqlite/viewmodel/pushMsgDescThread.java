/*
 * Runs push-message detail database work off the main thread. The first execute argument picks the
 * action: "insert" writes the detail and member lists given to the constructor, and "select" reads
 * detail rows for the group, filtered by customer and id strings saved in the "MYFARE_MOBILE"
 * preferences. The constructor fetches both DAOs and the preferences from the Context before
 * execute runs. Results come back on the main thread through connectionTestResult, which must be
 * set before onPostExecute runs to receive anything.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgDescThread extends AsyncTask<String, Integer, List<pushMsgDescEntity>> {

    /**
     * Receives the outcome on the main thread; while it is null, results are dropped silently.
     */
    public SQLiteThread<List<pushMsgDescEntity>> connectionTestResult = null;

    private pushMsgDescDao pushMsgDescDao;
    private pushMsgMemberListDao pushMsgMemberListDao;
    private SharedPreferences settings;

    private List<pushMsgDescEntity> data;
    private List<pushMsgMemberListEntity> data_member;
    private String group_id;

    public pushMsgDescThread(Context context, List<pushMsgDescEntity> pushMsgDescEntity, List<pushMsgMemberListEntity> pushMsgMemberListEntity, String group_id) {
        if (pushMsgDescDao == null) {
            pushMsgDescDao = resident.getDatabase(context).pushMsgDescDao();
        }
        if (pushMsgMemberListDao == null) {
            pushMsgMemberListDao = resident.getDatabase(context).pushMsgMemberListDao();
        }

        // A null list leaves the field null, so an insert skips that table.
        if (pushMsgDescEntity != null)
            this.data = pushMsgDescEntity;
        if (pushMsgMemberListEntity != null)
            this.data_member = pushMsgMemberListEntity;
        this.group_id = group_id;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected List<pushMsgDescEntity> doInBackground(String... strings) {
        String indicate = strings[0];
        // Any value other than "insert" or "select" does nothing and returns null; calling execute
        // with no arguments throws here.
        switch (indicate){
            case "insert":
                if (data != null) {
                    pushMsgDescDao.insertDesc(data);
                }
                if (data_member != null) {
                    pushMsgMemberListDao.insertMember(data_member);
                }
                break;
            case "select":
                // For example, execute("select", "20") passes 20 to getData, while
                // execute("select") passes 0; a non-numeric second argument makes parseInt throw
                // on the worker thread.
                if (strings.length>= 2) {
                    // Preference keys that were never saved fall back to empty strings.
                    return pushMsgDescDao.getData(group_id, settings.getString("custid", ""), settings.getString("iintid", ""), Integer.parseInt(strings[1]));
                }else{
                    return pushMsgDescDao.getData(group_id, settings.getString("custid", ""), settings.getString("iintid", ""), 0);
                }
        }
        // An insert ends here with null, which onPostExecute reports as InsertFinish(null).
        return null;
    }

    @Override
    protected void onPostExecute(List<pushMsgDescEntity> pushMsgDescEntity) {
        super.onPostExecute(pushMsgDescEntity);
        // A non-null select result goes to sqlFinish, even when it is empty; anything else becomes
        // InsertFinish(null).
        if (connectionTestResult != null && pushMsgDescEntity != null) {
            connectionTestResult.sqlFinish(pushMsgDescEntity);
        }else {
            if (connectionTestResult != null) {
                connectionTestResult.InsertFinish(null);
            }
        }
    }
}
