package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.viewmodel.pushMsgDescThread;
import com.wellatec.sqlite.viewmodel.pushMsgMemberThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;
import tool.pushmsg_person_dialog;

/**
 * 群組對話：讀取、傳送訊息，成員，往前翻頁，搜尋
 * extras: group_id, mode, icon, title
 */
public class Myfare_pushmsgdetail extends BaseActivity implements SQLiteThread<List<pushMsgDescEntity>>, AsyncTaskMemResult<List<pushMsgMemberListEntity>> {

    static final String API = "https://portal.example/laravel-push/api/device-group-messages/";

    private String group_id, iintid, custid;
    private SharedPreferences settings;
    private RecyclerView recycle;
    private EditText edit_msg;
    private View layout_search;
    private RequestQueue queue;
    private MsgAdapter adapter = new MsgAdapter();
    private List<pushMsgMemberListEntity> members = new ArrayList<>();
    private int page = 1, per_page = 20;
    private String next = "";
    private String pendingNext = "";
    private int mark = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pushmsgdetail);

        group_id = getIntent().getStringExtra("group_id");
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        queue = Volley.newRequestQueue(this);

        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setAdapter(adapter);
        // 捲到最上方且還有上一頁時，讀取上一頁
        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(-1) && !TextUtils.isEmpty(next)) {
                    pendingNext = next;
                    next = "";
                    getMessages(page + 1);
                }
            }
        });
        edit_msg = findViewById(R.id.edit_msg);
        layout_search = findViewById(R.id.layout_search);
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 3));

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.img_search).setOnClickListener(v ->
                layout_search.setVisibility(layout_search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.text_send).setOnClickListener(v -> send());

        clearUnread();
        select();
        getMembers();
        getMessages(1);
    }

    // 這個群組的未讀數移到 xno6_detail，由主畫面從 xno6 扣除
    private void clearUnread() {
        try {
            if (!FnToolString.isJSON(settings.getString("xno6_group", ""))) {
                return;
            }
            JSONObject sms = new JSONObject(settings.getString("xno6_group", ""));
            if (sms.has(group_id)) {
                JSONObject detail = FnToolString.isJSON(settings.getString("xno6_detail", "")) ? new JSONObject(settings.getString("xno6_detail", "")) : new JSONObject();
                detail.put(group_id, sms.getString(group_id));
                sms.remove(group_id);
                settings.edit().putString("xno6_detail", detail.toString()).putString("xno6_group", sms.toString()).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void select() {
        pushMsgDescThread thread = new pushMsgDescThread(this, null, null, group_id);
        thread.connectionTestResult = this;
        // 讀取已載入頁數的筆數
        thread.execute("select", String.valueOf(page * per_page));
    }

    private void getMembers() {
        pushMsgMemberThread thread = new pushMsgMemberThread(this, group_id, "", "");
        thread.connectionTestResult = this;
        thread.execute();
    }

    private void getMessages(final int getPage) {
        String url = API + group_id + "?identity=customer&iintid=" + iintid + "&custid=" + custid + "&page=" + getPage;
        queue.add(new StringRequest(Request.Method.GET, url, response -> {
            try {
                Analyze(new JSONObject(response), getPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            error.printStackTrace();
            if (getPage > page && TextUtils.isEmpty(next)) {
                next = pendingNext;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header();
            }
        });
    }

    private void send() {
        final String text = edit_msg.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        try {
            final String body = new JSONObject().put("identity", "customer").put("iintid", iintid).put("custid", custid).put("context", text).toString();
            queue.add(new StringRequest(Request.Method.POST, API + group_id, response -> {
                try {
                    if (TextUtils.equals(new JSONObject(response).getString("result"), "success")) {
                        edit_msg.setText("");
                        getMessages(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> error.printStackTrace()) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    return body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Map<String, String> header() {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", MyfareApp.access_token);
        return header;
    }

    // 伺服器的訊息與成員存入 SQLite，存完再讀出顯示
    private void Analyze(JSONObject object, int getPage) throws JSONException {
        JSONObject pagination = object.getJSONObject("meta").getJSONObject("pagination");
        String now = FnToolTime.FnNowDateTimeForFileName();
        List<pushMsgDescEntity> desc = new ArrayList<>();
        JSONArray data = object.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject m = data.getJSONObject(i);
            pushMsgDescEntity entity = new pushMsgDescEntity(now, m.getInt("id"), iintid, custid, group_id,
                    m.optString("from_identity"), m.optString("from_iintid"), m.optString("from_custid"), m.optString("to_identity"),
                    m.optString("theid"), m.optInt("is_read"), m.optString("hid"), m.optString("username"), m.optString("title"),
                    m.optString("profile"), m.optString("status"), m.optString("type"), m.optString("context"),
                    m.optString("original_name"), m.optString("mime_type"), m.optInt("width"), m.optInt("height"), m.optInt("size"),
                    m.optString("url"), m.optString("create_date"), pagination.getInt("total"), pagination.getInt("count"),
                    pagination.getInt("per_page"), pagination.getInt("current_page"), pagination.getInt("total_pages"));
            entity.setNext(pagination.getJSONObject("links").optString("next"));
            desc.add(entity);
        }
        List<pushMsgMemberListEntity> member = new ArrayList<>();
        JSONArray mem = object.getJSONObject("group_members").getJSONArray("data");
        for (int i = 0; i < mem.length(); i++) {
            JSONObject m = mem.getJSONObject(i);
            member.add(new pushMsgMemberListEntity(m.getInt("group_member_id"), m.getInt("group_id"), m.optString("identity"),
                    m.optString("iintid"), m.optString("hid"), m.optString("custid"), m.optString("title"), m.optString("username"),
                    m.optString("profile"), m.optString("items"), m.optString("deleted_at")));
        }
        page = Math.max(page, getPage);
        per_page = pagination.getInt("per_page");
        next = pagination.getJSONObject("links").optString("next");
        pushMsgDescThread thread = new pushMsgDescThread(this, desc, member, group_id);
        thread.connectionTestResult = this;
        thread.execute("insert");
    }

    @Override
    public void sqlFinish(List<pushMsgDescEntity> list) {
        Collections.sort(list, new Comparator<pushMsgDescEntity>() {
            @Override
            public int compare(pushMsgDescEntity a, pushMsgDescEntity b) {
                return Integer.compare(a.getId(), b.getId());
            }
        });
        adapter.data = list;
        adapter.notifyDataSetChanged();
        if (list.size() > 0 && page == 1) {
            recycle.scrollToPosition(list.size() - 1);
        }
    }

    @Override
    public void InsertFinish(List<pushMsgDescEntity> list) {
        select();
        getMembers();
    }

    @Override
    public void Member_list(List<pushMsgMemberListEntity> list) {
        members = list;
    }

    // 關閉個人視窗時取消頭像的標記
    public void close_markui() {
        mark = -1;
        adapter.notifyDataSetChanged();
    }

    SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, key) -> {
        if (TextUtils.equals(key, "refresh_sms")) {
            getMessages(1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
        List<pushMsgDescEntity> data = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pushmsg_desc, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final pushMsgDescEntity item = data.get(position);
            holder.text_name.setText(item.getTitle() + " " + item.getUsername());
            holder.text_context.setText(item.getContext());
            holder.text_date.setText(item.getCreate_date());
            holder.img_profile.setSelected(position == mark);
            if (!TextUtils.isEmpty(item.getProfile())) {
                GlideUrl glideUrl = new GlideUrl(item.getProfile(), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
                Glide.with(Myfare_pushmsgdetail.this).load(glideUrl).apply(new RequestOptions().circleCrop().error(R.drawable.sms_personal_2x)).into(holder.img_profile);
            } else {
                Glide.with(Myfare_pushmsgdetail.this).clear(holder.img_profile);
                holder.img_profile.setImageResource(R.drawable.sms_personal_2x);
            }
            // 點別人的頭像開啟個人視窗，可開始私訊
            holder.img_profile.setOnClickListener(v -> {
                if (TextUtils.equals(item.getFrom_custid(), custid) && TextUtils.equals(item.getFrom_iintid(), iintid)) {
                    return;
                }
                mark = position;
                notifyDataSetChanged();
                new pushmsg_person_dialog(Myfare_pushmsgdetail.this, R.style.AppCompatAlertDialogStyle, item, members).show();
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_profile;
            TextView text_name, text_context, text_date;

            ViewHolder(View itemView) {
                super(itemView);
                img_profile = itemView.findViewById(R.id.img_profile);
                text_name = itemView.findViewById(R.id.text_name);
                text_context = itemView.findViewById(R.id.text_context);
                text_date = itemView.findViewById(R.id.text_date);
            }
        }
    }
}
