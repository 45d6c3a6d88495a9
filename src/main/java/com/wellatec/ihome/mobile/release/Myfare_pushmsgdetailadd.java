/*
 * Starts a new committee conversation. On creation it queries local SQLite for the push-message
 * groups and picks the first group whose mode is committee. It then downloads that group's members
 * over HTTP and writes them to SQLite. The view pager gets its adapter only after that insert
 * finishes, so the member list appears once both the select and the download are done. A chosen
 * member goes to start_talk, which posts a new committee group with that member. On a success
 * result the screen opens the conversation and closes itself; any other result shows a failure
 * dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.viewmodel.pushMsgDescThread;
import com.wellatec.sqlite.viewmodel.pushMsgThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabeans.push_member_add_talk;
import tool.BaseActivity;

/**
 * 管委會發起新對話：從管委會群組的成員中搜尋並選擇對象，建立群組後進入對話
 */
public class Myfare_pushmsgdetailadd extends BaseActivity implements SQLiteThread<List<pushMsgListEntity>> {

    /**
     * Set by sqlFinish from the committee entry. It stays empty when no committee group exists,
     * and in that case getMembers is never called.
     */
    String group_id = "";
    private SharedPreferences settings;
    /**
     * Sends the group-creation POST, and its results arrive in mResultCallback. That field
     * initializer runs during construction, so the callback already exists when onCreate passes it
     * here.
     */
    private Callhttpback mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pushmsgdetailadd);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        mVolleyService = new Callhttpback(mResultCallback, this);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // 先找出管委會群組
        pushMsgThread thread = new pushMsgThread(this, null);
        // The select result comes back through sqlFinish on this activity.
        thread.connectionTestResult = this;
        thread.execute("select");
    }

    @Override
    public void sqlFinish(List<pushMsgListEntity> list) {
        // Only the first committee-mode group is used, because the early return stops the loop
        // there. Later committee groups are skipped, and an empty list ends without any member
        // request.
        for (pushMsgListEntity item : list) {
            if (TextUtils.equals(item.getMode(), "committee")) {
                group_id = item.getGroup_id();
                getMembers();
                return;
            }
        }
    }

    /**
     * This screen only runs a select on the group list, so insert completion has nothing to do
     * here.
     */
    @Override
    public void InsertFinish(List<pushMsgListEntity> list) {
    }

    // 管委會群組的成員存入 SQLite 供搜尋
    private void getMembers() {
        // GET of the group's member list, authorized through getHeaders. A new request queue is
        // created on each call, and failures are only printed.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, "https://portal.example/laravel-push/api/device-group-members/" + group_id, response -> {
            try {
                JSONArray data = new JSONObject(response).getJSONArray("data");
                List<pushMsgMemberListEntity> member = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject m = data.getJSONObject(i);
                    // group_member_id and group_id are read with getInt, so a member missing
                    // either throws JSONException and drops the whole batch. The other fields use
                    // optString and become empty strings when absent.
                    member.add(new pushMsgMemberListEntity(m.getInt("group_member_id"), m.getInt("group_id"), m.optString("identity"),
                            m.optString("iintid"), m.optString("hid"), m.optString("custid"), m.optString("title"), m.optString("username"),
                            m.optString("profile"), m.optString("items"), m.optString("deleted_at")));
                }
                pushMsgDescThread thread = new pushMsgDescThread(this, null, member, group_id);
                thread.connectionTestResult = new SQLiteThread<List<pushMsgDescEntity>>() {
                    @Override
                    public void sqlFinish(List<pushMsgDescEntity> result) {
                    }

                    // The pager adapter is set only here, after the insert, so its pages query
                    // member rows that already exist.
                    @Override
                    public void InsertFinish(List<pushMsgDescEntity> result) {
                        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 1));
                    }
                };
                thread.execute("insert");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> error.printStackTrace()) {
            // Adds the Authorization header with the raw app-wide token value and no scheme
            // prefix.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", MyfareApp.access_token);
                return header;
            }
        });
    }

    // 與選擇的成員建立管委會對話
    public void start_talk(pushMsgMemberListEntity member) {
        // The current user, read from the saved iintid and custid, is the customer initiator in
        // committee mode. The chosen member is the single members entry, and missing preferences
        // are sent as empty strings.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "customer");
            jsonObject.put("iintid", settings.getString("iintid", ""));
            jsonObject.put("mode", "committee");
            jsonObject.put("custid", settings.getString("custid", ""));
            jsonObject.put("members", new JSONArray().put(new JSONObject().put("identity", member.getIdentity()).put("iintid", member.getIintid()).put("custid", member.getCustid())));
            // The first argument is the request type handed back to notifySuccess. The reply is
            // handled asynchronously in mResultCallback.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://portal.example/laravel-push/api/device-groups", jsonObject, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Htmlcallback mResultCallback = new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            // The success branch reads only the first data entry. That entry's first group
            // member's name becomes the conversation title.
            push_member_add_talk talk = new Gson().fromJson(response, push_member_add_talk.class);
            if (TextUtils.equals(talk.getResult(), "success")) {
                Intent intent = new Intent(Myfare_pushmsgdetailadd.this, Myfare_pushmsgdetail.class);
                intent.putExtra("group_id", talk.getData().get(0).getGroup_id());
                intent.putExtra("mode", talk.getData().get(0).getMode());
                intent.putExtra("icon", talk.getData().get(0).getIcon());
                intent.putExtra("title", talk.getData().get(0).getGroup_members().getData().get(0).getName());
                startActivity(intent);
                // Finishing removes this picker, so leaving the conversation does not land back
                // here.
                finish();
            } else {
                // Any result other than success shows a one-button dialog and keeps this screen
                // open, so another member can be picked.
                new AlertDialog.Builder(Myfare_pushmsgdetailadd.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage(getString(R.string.Chat_room_creation_failed))
                        .setPositiveButton(getString(R.string.confirm), null).show();
            }
        }

        // Network errors are ignored, so a failed request leaves the screen unchanged and shows no
        // message.
        @Override
        public void notifyError(String requestType, VolleyError error) {
        }
    };
}
