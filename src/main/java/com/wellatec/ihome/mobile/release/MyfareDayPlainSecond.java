/*
 * Shows one day-plan entry whose fields arrive in the launching Intent, then loads that entry's
 * mission list from a REST endpoint with Retrofit and shows it in a RecyclerView. onCreate builds
 * the Retrofit client and reads id and state from the Intent before it calls getData, which needs
 * both plus the "comid" preference. A spinner HUD covers each request and is dismissed in both the
 * success and the failure callback. When a launched screen returns, request code 999 closes this
 * screen and any other code reloads the list.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainSecond;
import com.kaopiz.kprogresshud.KProgressHUD;

import javabeans.work_plain_second;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.ProgressRequestBody;

public class MyfareDayPlainSecond extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    /**
     * Preferences file "MYFARE_MOBILE" opened in private mode (0); getData reads the "comid" entry
     * from it.
     */
    private SharedPreferences settings;
    private Retrofit retrofit;
    /**
     * id and state are filled from the Intent in onCreate; getData sends id as the dp_id filter
     * and hands state to the adapter, so both must be set before the first getData call.
     */
    private String id = "",state = "",title = "";
    private KProgressHUD hud;
    private RecyclerView recyclerview;
    private TextView textDate,textStatus2,textDesc2,textView80,textFinishDate;
    private String btn_fininh_text;
    public String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plain_second);

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //抓取回上頁傳過來的title
        title = getIntent().getStringExtra("main_title");
        // Starts from finish_thing, which the manager title keeps; resident or committee titles
        // switch to finish_thing_, and any other title, including null, keeps the default because
        // TextUtils.equals accepts null.
        btn_fininh_text = getString(R.string.finish_thing);
        if (TextUtils.equals(title, getString(R.string.manager_work)))
            btn_fininh_text = getString(R.string.finish_thing);
        else if (TextUtils.equals(title, getString(R.string.resident_work)) || TextUtils.equals(title, getString(R.string.committee_work)))
            btn_fininh_text = getString(R.string.finish_thing_);


        findviewbyid();

        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);


        Intent intent =getIntent();
        // This local title shadows the field: the field holds main_title for the header, while
        // this one is the entry's own title shown in textView80.
        String title=intent.getStringExtra("title");
        desc=intent.getStringExtra("desc");
        String release=intent.getStringExtra("release");
        String finish=intent.getStringExtra("finishDate");
        state=intent.getStringExtra("state");
        id=intent.getStringExtra("id");

        textView80.setText(title);
        textDesc2.setText(desc);
        textDate.setText(release);
        textFinishDate.setText(finish);

        // Lets a long description scroll inside its TextView instead of being cut off.
        textDesc2.setMovementMethod(ScrollingMovementMethod.getInstance());

        // State "1" marks the entry completed and shows a white-on-background badge; any other
        // value, including null, hides the badge with GONE so it takes no space.
        if (TextUtils.equals(state, "1")){
            textStatus2.setText("已完成");
            textStatus2.setTextColor(Color.parseColor("#ffffff"));
            textStatus2.setBackgroundResource(R.drawable.work_log_finish_background);
        }
        else{
            textStatus2.setVisibility(View.GONE);
        }


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last, after id and state have been read from the Intent.
        getData();
    }

    private void findviewbyid(){
        textView80=findViewById(R.id.textView80);
        textStatus2=findViewById(R.id.textStatus2);
        textDesc2=findViewById(R.id.textDesc2);
        textDate=findViewById(R.id.textDate);
        textFinishDate= findViewById(R.id.textFinishDate);
        recyclerview= findViewById(R.id.recyclerview);
    }

    private void getData(){
        // setCancellable(true) lets the user dismiss the spinner; the request itself keeps
        // running.
        hud = KProgressHUD.create(MyfareDayPlainSecond.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        ApiService apiService = retrofit.create(ApiService.class);
        // comid is stored as a string and parsed to int for filter[comid]; encoded=true sends the
        // bracketed query names as written, and the list is always sorted by mission_date.
        Call<work_plain_second> getBulletin = apiService.get_list(Integer.parseInt(settings.getString("comid","")),id,"mission_date");
        getBulletin.enqueue(new Callback<work_plain_second>() {
            @Override
            public void onResponse(Call<work_plain_second> call, Response<work_plain_second> response) {
                work_plain_second values = response.body();
                // The list is replaced only for a successful HTTP response with a body, result
                // "success" and a non-null list; in every other case the current list stays and
                // only the spinner is dismissed.
                if (values != null && response.isSuccessful()){
                    if (TextUtils.equals(values.getResult(),"success")){
                        if (values.getList()!=null){
                            recyclerview.setLayoutManager(new LinearLayoutManager(MyfareDayPlainSecond.this));
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(MyfareDayPlainSecond.this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));
                            itemDecoration.setHeight(1);
                            // getData runs again after every returning screen, so the divider is
                            // added only once; without the check each reload would stack another
                            // line. Layout manager and adapter are replaced on each reload.
                            if (recyclerview.getItemDecorationCount() == 0)
                                recyclerview.addItemDecoration(itemDecoration);
                            // Passes this activity as the context and again as the last argument,
                            // together with the whole response and the entry state.
                            recyclerview.setAdapter(new AdapterDayPlainSecond(MyfareDayPlainSecond.this,values,state,MyfareDayPlainSecond.this));
                        }
                    }
                }
                if (null != hud) {
                    hud.dismiss();
                }
            }
            @Override
            public void onFailure(Call<work_plain_second> call, Throwable t) {
                // A failure is only logged at verbose level and the spinner dismissed; nothing
                // retries.
                Log.v("response onFailure ", " " + t.getMessage());
                if (null != hud) {
                    hud.dismiss();
                }
            }
        });
    }

    @Override
    public void onProgressUpdate(String pr){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: request code 999 closes this screen, any other request
        // code refreshes the list.
        if (requestCode == 999) {
            finish();
        } else {
            getData();
        }

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
    }

    /*完成工作的response*/
    class finish_response{
        private String result, message;

        public String getResult() {
            if (TextUtils.isEmpty(result)){
                return "";
            }else {
                return result;
            }
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            if (TextUtils.isEmpty(message)){
                return "";
            }else {
                return message;
            }
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }


    /**
     * GET of the day missions, filtered by comid and dp_id.
     */
    private interface ApiService {
        @GET("/mobile_api/work_info/v1/day-missions")
        Call<work_plain_second> get_list(@Query(value="filter[comid]", encoded = true)int comid, @Query(value="filter[dp_id]", encoded = true)String dp_id, @Query("sort")String sort);
    }

    /**
     * Form-encoded POST that sends an entry id, comid, info text and an integer state.
     */
    private interface ApiServiceChangeState {
        @FormUrlEncoded
        @POST("/mobile_api/work_info/v1/day-updates")
        Call<finish_response> change_state(@Field("id") String id, @Field("comid") String comid, @Field("info") String info, @Field("state") int state);
    }

    private interface ApiServiceDelete {
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/day-missions/{id}", hasBody = true)
        Call<finish_response> delData(@Path("id") String id);
    }
}
