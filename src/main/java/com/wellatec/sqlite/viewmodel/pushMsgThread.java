/*
 * Inserts or reads push-message list rows off the main thread. The constructor takes the DAO and
 * the "MYFARE_MOBILE" preferences from the Context. execute("insert") writes the list passed to
 * the constructor. execute("select") reads rows keyed by the saved "iintid" and "hid" values,
 * which default to empty strings. connectionTestResult receives the outcome in onPostExecute.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgThread extends AsyncTask<String, Integer, List<pushMsgListEntity>> {

    public SQLiteThread<List<pushMsgListEntity>> connectionTestResult = null;

    private pushMsgListDao pushMsgListDao;
    private SharedPreferences settings;

    private List<pushMsgListEntity> data;

    /**
     * A null list leaves data null, so a later insert writes nothing but still reports
     * InsertFinish(null).
     */
    public pushMsgThread(Context context, List<pushMsgListEntity> pushMsgDescEntity) {
        if (pushMsgListDao == null) {
            pushMsgListDao = resident.getDatabase(context).pushMsgListDao();
        }
        if (pushMsgDescEntity != null)
            this.data = pushMsgDescEntity;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected List<pushMsgListEntity> doInBackground(String... strings) {
        // Only the first argument is read; any value other than the two handled falls through to
        // the shared null return.
        switch (strings[0]){
            case "insert":
                if (data != null) {
                    pushMsgListDao.insertDesc(data);
                }
                break;
            case "select":
                // A select returns here directly, so only an insert or an unknown action reaches
                // the null return.
                return pushMsgListDao.getData(settings.getString("iintid",""), settings.getString("hid",""));
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<pushMsgListEntity> pushMsgDescEntity) {
        super.onPostExecute(pushMsgDescEntity);
        // A select result, empty or not, goes to sqlFinish. An insert or a null result is reported
        // as InsertFinish(null).
        if (connectionTestResult != null && pushMsgDescEntity != null) {
            connectionTestResult.sqlFinish(pushMsgDescEntity);
        }else {
            if (connectionTestResult != null) {
                connectionTestResult.InsertFinish(null);
            }
        }
    }
}
