package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.adapter.RecyclerViewAdapterPushMsgList;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.sqlite.viewmodel.pushMsgThread;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javabeans.push_msg_list;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class Myfare_pushmsg extends BaseActivity implements SQLiteThread<List<pushMsgListEntity>> {

    private Context cont;
    private EditText search;
    private Callhttpback mVolleyService;
    private String iintid = "";
    private String msgc_no;
    private SharedPreferences settings;
    private String custid = "";
    private String hid = "";
    private KProgressHUD hud;
    private Retrofit retrofit;
    private JSONObject sms;
    private Integer xno6 = 0;
    private RecyclerViewAdapterPushMsgList recyclerViewAdapterPushMsgList;
    private Boolean first_SQLite = true, SQLite_DATA = false;
    private RecyclerView recycle;
    private String datetime = "";
    private Htmlcallback mResultCallback = null;
    private List<pushMsgListEntity> origin = new ArrayList<>();
    private List<pushMsgMemberListEntity> getSelfData = new ArrayList<>();
    private ImageView img_edit, no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pushmsg);
        // 進入畫面時隱藏軟鍵盤
        this.getWindow().setSoftInputMode(3);

        // Requests may take up to 90 seconds in each phase before onFailure reports a timeout.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_pushmsg.this);

        img_edit = findViewById(R.id.img_edit);
        no_data = findViewById(R.id.no_data);
        search =  findViewById(R.id.search);
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(cont));
        cont = this;

        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        hid = settings.getString("hid", "");
        // The stored "xno6" must be an integer string; anything else makes parseInt throw.
        xno6 = Integer.parseInt(settings.getString("xno6", "0"));

        if (!TextUtils.isEmpty(settings.getString("background_color", ""))){
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // msgc_no decides the back-key target: "0" opens MyfareActivity and "1" only closes this
        // screen.
        msgc_no = (String) this.getIntent().getExtras().get("msgc_no");

        // **檢查是否JSON格式
        try{
            if ( FnToolString.isJSON(settings.getString("xno6_group",""))) {
                sms = new JSONObject(settings.getString("xno6_group", ""));
            }else{
                sms = new JSONObject();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // A null argument with first_SQLite still true starts the initial select from the cache.
        sqlFinish(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                pushMsgMemberListDao pushmsg_data  = resident.getDatabase(Myfare_pushmsg.this).pushMsgMemberListDao();
                getSelfData = pushmsg_data .getSelfData(custid,iintid,hid);
            }
        }).start();

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = search.getText().toString();
                // Filtering always starts from a copy of origin, so clearing the text restores the
                // full list and origin itself is never changed.
                List<pushMsgListEntity> filter_item = new ArrayList<>(origin);
                if (!TextUtils.isEmpty(s.toString())) {
                    List<Integer> check = new ArrayList<>();
                    for(int i = 0 ; i < filter_item.size() ; i++) {
                        try {
                            String title;
                            JSONArray getArray = new JSONArray(filter_item.get(i).getGroup_members_data());
                            // Only the part of mode before the first "." is compared. General
                            // groups match on their title. Committee or controller groups with one
                            // member match on "name" or "name(total)". Those with more members
                            // match on the name of the second member. Rows with any other mode are
                            // always kept, and a row whose member JSON fails to parse is kept as
                            // well.
                            if (TextUtils.equals(filter_item.get(i).getMode().split("\\.")[0], "general")) {
                                if (!title(filter_item.get(i)).toString().contains(searchText)) {
                                    check.add(i);
                                }
                            }else if ((TextUtils.equals(filter_item.get(i).getMode().split("\\.")[0], "committee") && filter_item.get(i).getGroup_members_count() == 1) || (TextUtils.equals(filter_item.get(i).getMode().split("\\.")[0], "controller") && filter_item.get(i).getGroup_members_count() == 1)) {
                                if (filter_item.get(i).getMode().contains("general")) {
                                    title = new StringBuilder(getArray.getJSONObject(0).getString("name")).toString();
                                }else{
                                    title = new StringBuilder(getArray.getJSONObject(0).getString("name")).append("(").append(getArray.getJSONObject(0).getString("total")).append(")").toString();
                                }
                                if (!title.contains(searchText)) {
                                    check.add(i);
                                }
                            }else if ((TextUtils.equals(filter_item.get(i).getMode().split("\\.")[0], "committee") && filter_item.get(i).getGroup_members_count() > 1) || (TextUtils.equals(filter_item.get(i).getMode().split("\\.")[0], "controller") && filter_item.get(i).getGroup_members_count() > 1)) {
                                if (!getArray.getJSONObject(1).getString("name").contains(searchText)) {
                                    check.add(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Indices are removed from the highest down, so each index still points at the
                    // row it was collected for.
                    for (int i = check.size() -1;i >= 0 ;i--){
                        filter_item.remove(filter_item.get(check.get(i)));
                    }
                    recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(filter_item, Myfare_pushmsg.this,MyfareApp.access_token);
                    recycle.setAdapter(recyclerViewAdapterPushMsgList);
                } else {
                    recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(origin, Myfare_pushmsg.this,MyfareApp.access_token);
                    recycle.setAdapter(recyclerViewAdapterPushMsgList);
                }
            }
        });

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 設定OnClick
                Intent intent_pushmsgdetailadd = new Intent(Myfare_pushmsg.this, Myfare_pushmsgdetailadd.class);
                startActivity(intent_pushmsgdetailadd);
            }
        });
    }

    private void get_pushmsg_group(String date) {
        // The progress HUD is not created once the activity is finishing. Every response path
        // checks hud before dismissing it.
        if (!isFinishing()) {
            hud = KProgressHUD.create(Myfare_pushmsg.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        if (TextUtils.isEmpty(date)) {
            getData(iintid, custid, "");
        }else{
            getData(iintid, custid, date);
        }
    }

    /**
     * An empty value calls the endpoint without updated_at. A non-empty value is sent as
     * updated_at so the server can return only newer groups.
     */
    private void getData(String iintid, String custid, String value) {
        if (TextUtils.isEmpty(value)) {
            retrofit.create(pushMsgListWithout.class).getList(MyfareApp.access_token, "customer", iintid, custid).enqueue(new Callback<push_msg_list>() {
                @Override
                public void onResponse(Call<push_msg_list> call, Response<push_msg_list> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Analyze(response.body());
                    } else {
                        if (hud != null && hud.isShowing()) {
                            hud.dismiss();
                        }
                    }
                }
                @Override
                public void onFailure(Call<push_msg_list> call, Throwable t) {
                    no_data.setVisibility(View.VISIBLE);
                    String erro;
                    // The timeout case is tested first, because SocketTimeoutException is itself
                    // an IOException and would otherwise fall into the general network message.
                    if (t.getCause() instanceof SocketTimeoutException) {
                        erro = "網路連線逾時！";
                    } else if (t.getCause() instanceof IOException) {
                        erro = "網路連線失敗，請檢查網路！";
                    } else {
                        erro = "伺服器問題，請稍後再試！";
                    }
                    Toast.makeText(Myfare_pushmsg.this, erro, Toast.LENGTH_SHORT).show();
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                }
            });
        } else{
            retrofit.create(pushMsgList.class).getList(MyfareApp.access_token, "customer", iintid, custid, value).enqueue(new Callback<push_msg_list>() {
                @Override
                public void onResponse(Call<push_msg_list> call, Response<push_msg_list> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Analyze(response.body());
                    } else {
                        if (hud != null && hud.isShowing()) {
                            hud.dismiss();
                        }
                    }
                }
                @Override
                public void onFailure(Call<push_msg_list> call, Throwable t) {
                    no_data.setVisibility(View.VISIBLE);
                    String erro;
                    if (t.getCause() instanceof SocketTimeoutException) {
                        erro = "網路連線逾時！";
                    } else if (t.getCause() instanceof IOException) {
                        erro = "網路連線失敗，請檢查網路！";
                    } else {
                        erro = "伺服器問題，請稍後再試！";
                    }
                    Toast.makeText(Myfare_pushmsg.this,erro,Toast.LENGTH_SHORT).show();
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Only a "success" result is stored. Each group's members become a JSON array of {"name",
     * "total"}, with total as a string, and the member count is the size of that list. iintid and
     * hid come from preferences, not from the response.
     */
    private void Analyze(push_msg_list data){
        try{
            if (TextUtils.equals(data.getResult(), "success")) {
                List<pushMsgListEntity> pushMsgListEntity = new ArrayList<>();
                for (int i = 0; i < data.getData().size(); i++) {
                    JSONArray array = new JSONArray();
                    if (data.getData().get(i).getGroup_members().getData() != null) {
                        for (int j = 0; j < data.getData().get(i).getGroup_members().getData().size(); j++) {
                            if (j == 0 && data.getData().get(i).getGroup_members().getData().size() > 1) {
                                array.put(new JSONObject()
                                        .put("name", data.getData().get(i).getGroup_members().getData().get(j).getName())
                                        .put("total", String.valueOf(data.getData().get(i).getGroup_members().getData().get(j).getTotal())));
                            } else {
                                array.put(new JSONObject()
                                        .put("name", data.getData().get(i).getGroup_members().getData().get(j).getName())
                                        .put("total", String.valueOf(data.getData().get(i).getGroup_members().getData().get(j).getTotal())));
                            }
                        }
                    }
                    pushMsgListEntity.add(new pushMsgListEntity(data.getDatetime(), data.getData().get(i).getId(), String.valueOf(data.getData().get(i).getGroup_id()), settings.getString("iintid", ""), settings.getString("hid", ""), data.getData().get(i).getMode(), array.toString(), array.length(), data.getData().get(i).isIs_show(), data.getData().get(i).isIs_join(), data.getData().get(i).getIcon(), data.getData().get(i).getPofile(), data.getData().get(i).getBadge(), data.getData().get(i).getContext(), data.getData().get(i).getCreate_date(), ""));
                }
                pushMsgThread pushMsgThread = new pushMsgThread(Myfare_pushmsg.this, pushMsgListEntity);
                pushMsgThread.connectionTestResult = this;
                // The insert result comes back through InsertFinish on this activity.
                pushMsgThread.execute("insert");
            }
            DividerItemDecoration divider = new DividerItemDecoration(cont, 1, new ColorDrawable(Color.parseColor("#000000")));
            divider.setHeight(1);
            if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(divider);

            if (hud != null) {
                hud.dismiss();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    // volley 連線
    public void getData(String tag, String member_id, pushMsgListEntity pushMsgListEntity) {
        try {
            JSONObject object = new JSONObject();
            object.put("identity", "customer");
            object.put("iintid", iintid);
            object.put("custid", custid);
            object.put("mode", pushMsgListEntity.getMode().split("\\.")[0]);
            mVolleyService.postDataVolleyJSON(tag, member_id, object, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * encoded = true sends the query values as given, without percent-encoding them again.
     */
    public interface pushMsgList {
        @GET("/laravel-push/api/device-list-chats/group/")
        Call<push_msg_list> getList(@Header("Authorization") String token, @Query(value = "identity", encoded = true) String identity, @Query(value = "iintid", encoded = true) String iintid, @Query(value = "custid", encoded = true) String custid, @Query(value = "updated_at", encoded = true) String updated_at);
    }

    public interface pushMsgListWithout {
        @GET("/laravel-push/api/device-list-chats/group/")
        Call<push_msg_list> getList(@Header("Authorization") String token, @Query(value = "identity", encoded = true) String identity, @Query(value = "iintid", encoded = true) String iintid, @Query(value = "custid", encoded = true) String custid);
    }

    // SQLite
    @Override
    public void sqlFinish(List<pushMsgListEntity> pushMsgEntities) {
        if (pushMsgEntities == null && first_SQLite) {
            first_SQLite = false;
            pushMsgThread pushMsgThread = new pushMsgThread(Myfare_pushmsg.this, null);
            pushMsgThread.connectionTestResult = this;
            pushMsgThread.execute("select");
        }else if (pushMsgEntities != null && SQLite_DATA) {
            SQLite_DATA = false;
            try {
                List<pushMsgListEntity> order_pushmsgListEntity = order_list(pushMsgEntities);

                // The edit button appears only when the first ordered row is exactly "committee"
                // and the user has joined it. order_list puts such a row first whenever one
                // exists.
                if (order_pushmsgListEntity.size() > 0 && TextUtils.equals(order_pushmsgListEntity.get(0).getMode(), "committee") && order_pushmsgListEntity.get(0).getIs_join()) {
                    img_edit.setVisibility(View.VISIBLE);
                }

                // origin holds the list last loaded in this activity (the cached rows until a fetch
                // succeeds), so the search filter and clearing it work on the rows shown.
                origin.clear();
                origin.addAll(order_pushmsgListEntity);

                recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(order_pushmsgListEntity, Myfare_pushmsg.this,MyfareApp.access_token);
                recyclerViewAdapterPushMsgList.setItem(getSelfData);
                recycle.setAdapter(recyclerViewAdapterPushMsgList);
                no_data.setVisibility(order_pushmsgListEntity.size() > 0 ? View.GONE : View.VISIBLE);

                // Each key in sms is a group id and its value that group's unread count. A key
                // with no matching group_id in the loaded rows is subtracted from xno6 and
                // dropped. Example: xno6 5, sms {"12":"3","40":"2"}, rows with group ids 12 and 17
                // give xno6 3 and sms {"12":"3"}. With no rows the inner loop never runs, so
                // nothing is removed.
                Iterator<String> sms_key = sms.keys();
                List<String> remove = new ArrayList<>();
                while (sms_key.hasNext()){
                    String key = sms_key.next();
                    String value = sms.getString(key);
                    for(int j = 0 ; j < pushMsgEntities.size() ; j++){
                        if (!TextUtils.equals(String.valueOf(pushMsgEntities.get(j).getGroup_id()), key)){
                            if (j == pushMsgEntities.size() - 1){
                                xno6 -= Integer.parseInt(value);
                                remove.add(key);
                            }
                        }else {
                            break;
                        }
                    }
                }

                // Keys are removed only after the key iterator is finished, because removing them
                // during iteration would invalidate it.
                for (int i = 0;i < remove.size() ;i++){
                    sms.remove(remove.get(i));
                }

                // The corrected total and the pruned group map are written back together so the
                // two stored values stay consistent; the badge is then recomputed from them.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("xno6", xno6+"");
                editor.putString("xno6_group", sms.toString());
                editor.apply();
                FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }else if (pushMsgEntities != null) {
            // First result for this load: these are cached rows only. After this branch
            // SQLite_DATA is true, so the next select result goes to the merge branch above.
            SQLite_DATA = true;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // datetime ends as the latest "yyyy-MM-dd HH:mm:ss" value among the cached rows. A row
            // that fails to parse leaves the current value unchanged. InsertFinish and
            // onActivityResult reuse this value.
            for (int i = 0; i < pushMsgEntities.size(); i++) {
                if (TextUtils.isEmpty(datetime)) {
                    datetime = pushMsgEntities.get(i).getDatetime();
                }else{
                    try {
                        if (format1.parse(datetime).before(format1.parse(pushMsgEntities.get(i).getDatetime()))) {
                            datetime = pushMsgEntities.get(i).getDatetime();
                        }
                    }catch(ParseException e){
                        e.printStackTrace();
                    }
                }
            }

            List<pushMsgListEntity> pushMsgListEntities = order_list(pushMsgEntities);
            origin.clear();
            origin.addAll(pushMsgListEntities);
            recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(pushMsgListEntities, Myfare_pushmsg.this,MyfareApp.access_token);
            recyclerViewAdapterPushMsgList.setItem(getSelfData);
            recycle.setAdapter(recyclerViewAdapterPushMsgList);
            get_pushmsg_group((pushMsgEntities.size() > 0) ? pushMsgEntities.get(0).getDatetime(): "");
        }
    }

    @Override
    public void InsertFinish(List<pushMsgListEntity> pushMsgEntities) {
        if (!SQLite_DATA && pushMsgEntities == null) {
            SQLite_DATA = true;
            get_pushmsg_group(datetime);
        }else{
            pushMsgThread pushMsgThread = new pushMsgThread(Myfare_pushmsg.this, null);
            pushMsgThread.connectionTestResult = this;
            pushMsgThread.execute("select");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (msgc_no.equals("0")) {
                Intent intent_MyfareActivity = new Intent(Myfare_pushmsg.this, MyfareActivity.class);
                startActivity(intent_MyfareActivity);
                finish();
            }else if (msgc_no.equals("1")) {
                finish();
            }
        }
        return false;
    }

    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String tag, String result) {
                try {
                    // Only "device-group-members" replies are handled. Success reloads the list
                    // from SQLite; any other result shows the failure dialog.
                    if (TextUtils.equals(tag, "device-group-members")) {
                        if (TextUtils.equals(new JSONObject(result).getString("result"), "success")) {
                            refresh();
                        }else{
                            ShowDialog(getString(R.string.system_message), getString(R.string.加入群組失敗));
                        }
                    }
                } catch (Exception e) {
                    if (hud != null) {
                        hud.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
                pushMsgThread pushMsgThread = new pushMsgThread(Myfare_pushmsg.this, null);
                pushMsgThread.connectionTestResult = Myfare_pushmsg.this;
                pushMsgThread.execute("select");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED. Returning with it marks the cache as loaded and fetches
        // changes since datetime.
        if(resultCode == 0) {
            SQLite_DATA = true;
            get_pushmsg_group(datetime);
        }
    }

    /**
     * "refresh_sms" reloads the list. "xno6_group" first reloads the counters from preferences, so
     * the reconciliation in sqlFinish starts from the stored values.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "refresh_sms":
                    refresh();
                    break;
                case "xno6_group":
                    xno6 = Integer.parseInt(settings.getString("xno6", "0"));
                    try{
                        if ( FnToolString.isJSON(settings.getString("xno6_group",""))) {
                            sms = new JSONObject(settings.getString("xno6_group", ""));
                        }else{
                            sms = new JSONObject();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    refresh();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so preference changes are only acted on while
        // the screen is in the foreground.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // myPrefListner是設定監測的物件，結束activity需取消此一監測
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    /**
     * Resetting both flags makes the next sqlFinish(null) behave like the first load: select,
     * show, fetch, then merge.
     */
    private void refresh() {
        first_SQLite = true;
        SQLite_DATA = false;
        sqlFinish(null);
    }

    /**
     * Reorders the given list in place and returns it. A group whose mode is exactly "committee"
     * is preferred, otherwise the first mode containing "committee"; it goes to index 0. The
     * controller group is chosen the same way and goes to index 1, or to index 0 when it is the
     * only row.
     */
    private List<pushMsgListEntity> order_list(List<pushMsgListEntity> list) {
        pushMsgListEntity committee = null;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMode().equals("committee")) {
                committee = list.get(i);
                list.remove(i);
                break;
            }
        }

        if (committee == null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getMode().contains("committee")) {
                    committee = list.get(j);
                    list.remove(j);
                    break;
                }
            }
        }
        if (committee != null) {
            list.add(0, committee);
        }

        pushMsgListEntity controller = null;
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).getMode().equals("controller")) {
                controller = list.get(k);
                list.remove(k);
                break;
            }
        }

        if (controller == null) {
            for (int l = 0; l < list.size(); l++) {
                if (list.get(l).getMode().contains("controller")) {
                    controller = list.get(l);
                    list.remove(l);
                    break;
                }
            }
        }

        if (controller != null && list.size() >= 1) {
            list.add(1, controller);
        }else if (controller != null){
            list.add(0, controller);
        }

        if (list.size() == 0) {
            list = new ArrayList<>();
        }

        // Every row is rebuilt with a display date taken from create_date "yyyy-MM-dd HH:mm:ss".
        // The same day shows "HH:mm", the same year shows "MM-dd" and any other year shows
        // "yyyy-MM-dd". Both create_date and the current time must contain a space-separated,
        // "-"-separated date, or the split indexing throws.
        for (int i = 0;i < list.size() ;i++){
            String now = FnToolTime.FnNowDateTimeForFileName();
            String[] date = list.get(i).getCreate_date().split(" ");
            String[] date_time = list.get(i).getCreate_date().split(" ");
            String[] date_day = now.split(" ")[0].split("-");
            String create_date = "";
            if(TextUtils.equals(now.split(" ")[0], date_time[0])){
                create_date = date[1].split(":")[0] + ":" + date[1].split(":")[1];
            } else if (TextUtils.equals(date_day[0], date_time[0].split("-")[0])) {
                create_date = date_time[0].split("-")[1] + "-" + date_time[0].split("-")[2];
            }else {
                create_date = date_time[0];
            }

            // 訊息內容若含@R_E_P_L_A_Y，改為顯示分割後的第三段
            String firstContext = list.get(i).getContext();

            if(firstContext.contains("@R_E_P_L_A_Y")){
                // 分割訊息
                String[] splitData = firstContext.split("@R_E_P_L_A_Y");
                // 判斷是否有三段以上
                if(splitData.length > 2){
                    firstContext = splitData[2];
                }
            }

            list.set(i, new pushMsgListEntity(list.get(i).getDatetime(), list.get(i).getId(), list.get(i).getGroup_id(), list.get(i).getIintid(), list.get(i).getHid(), list.get(i).getMode(), list.get(i).getGroup_members_data(), list.get(i).getGroup_members_count(), list.get(i).getIs_show(), list.get(i).getIs_join(), list.get(i).getIcon(), list.get(i).getProfile(), list.get(i).getBadge(), firstContext, create_date, list.get(i).getDelete_time()));
        }
        return list;
    }

    /**
     * General groups use the first member's name. Other groups add its total, so name "A" with
     * total "3" gives "A(3)". An empty member array throws JSONException.
     */
    private StringBuilder title(pushMsgListEntity data ) throws JSONException{
        StringBuilder title;
        if (data.getMode().contains("general")) {
            title = new StringBuilder(new JSONArray(data.getGroup_members_data()).getJSONObject(0).getString("name"));
        }else{
            title = new StringBuilder(new JSONArray(data.getGroup_members_data()).getJSONObject(0).getString("name"));
            title.append("(");
            title.append(new JSONArray(data.getGroup_members_data()).getJSONObject(0).getString("total"));
            title.append(")");
        }
        return title;
    }
}
