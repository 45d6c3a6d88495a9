/*
 * Loads the members of one group on a background thread and hands them to an AsyncTaskMemResult
 * callback on the main thread. The constructor keeps the group id and both identity strings, and
 * doInBackground ignores its arguments. A null result, or an unset callback, means nothing is
 * reported.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgMemberThread extends AsyncTask<String, Integer, List<pushMsgMemberListEntity>> {

    public AsyncTaskMemResult<List<pushMsgMemberListEntity>> connectionTestResult = null;

    private pushMsgMemberListDao pushMsgMemberListDao;

    private String group_id, custid, iintid;

    public pushMsgMemberThread(Context context, String group_id, String custid, String iintid) {
        if (pushMsgMemberListDao == null) {
            pushMsgMemberListDao = resident.getDatabase(context).pushMsgMemberListDao();
        }

        this.group_id = group_id;
        this.custid = custid;
        this.iintid = iintid;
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
    protected List<pushMsgMemberListEntity> doInBackground(String... strings) {
        List<pushMsgMemberListEntity> List_data = null;
        // TextUtils.isEmpty treats null and "" alike, so an empty custid or iintid falls back to
        // the whole-group query. group_id must be a decimal integer, or parseInt throws on the
        // worker thread.
        if (!TextUtils.isEmpty(custid) && !TextUtils.isEmpty(iintid))
            List_data = pushMsgMemberListDao.getData_remove_self(Integer.parseInt(group_id), custid, iintid);
        else
            List_data = pushMsgMemberListDao.getData(Integer.parseInt(group_id));

        return List_data;
    }

    @Override
    protected void onPostExecute(List<pushMsgMemberListEntity> pushMsgMemberListEntities) {
        super.onPostExecute(pushMsgMemberListEntities);
        if (connectionTestResult != null && pushMsgMemberListEntities != null) {
            connectionTestResult.Member_list(pushMsgMemberListEntities);
        }
    }
}
