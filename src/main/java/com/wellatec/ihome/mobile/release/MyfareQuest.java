/*
 * Shows a list of questionnaire notices fetched from the server, for either a company account or a
 * resident account depending on the "company" intent extra. onCreate chooses which unread-count
 * preference key belongs to this mode, shows a spinning progress HUD and adds a row divider.
 * onResume registers a preference listener, resets that key to "0" and calls api_data, which posts
 * a form request and fills the RecyclerView with one string map per returned item. While the
 * screen is resumed, any change to the watched key reloads the list and resets the key again;
 * onPause removes the listener.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterQuestList;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.quest_list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.BaseActivity;

public class MyfareQuest extends BaseActivity {

    RecyclerView recycle;
    ImageView back;

    Retrofit retrofit;

    KProgressHUD hud;

    SharedPreferences settings;

    /**
     * Set once in onCreate from the intent; api_data reads it to decide which account fields go
     * into the request.
     */
    boolean company=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quest_list);
        findviewbyid();
        Intent intent = getIntent();
        company= intent.getBooleanExtra("company",false);

        // unreadKey must be chosen here, before onResume, because onResume writes to it and the
        // listener compares against it.
        if (company){
            unreadKey="xno65";
        }else {
            unreadKey="xno64";
        }

        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        // The HUD is shown only once, here; both api_data callbacks dismiss it, so later reloads
        // run without a spinner.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Adds a white divider of height 32 between list rows.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
        itemDecorator.setHeight(32);
        recycle.addItemDecoration(itemDecorator);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void findviewbyid(){
        back=findViewById(R.id.back);
        recycle = (RecyclerView)findViewById(R.id.recycle);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.residence.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }
    /**
     * Sends the request asynchronously; the callbacks run later and replace the list contents or
     * show the empty-state image.
     */
    private void api_data(){
        ApiServiceGetQuestList service = retrofit.create(ApiServiceGetQuestList.class);

        Call<ArrayList<quest_list>> call;

        // Company mode sends the stored company_id and "0" for comid; resident mode sends "0" for
        // company_id and the stored comid. Missing preferences are sent as empty strings.
        if (company){ //公司
            call=service.Quest_list("questionnaire", settings.getString("custid",""), settings.getString("iintid",""), settings.getString("company_id",""), "0");
        }else { //住戶
            call=service.Quest_list("questionnaire", settings.getString("custid",""), settings.getString("iintid",""), "0", settings.getString("comid",""));
        }
        call.enqueue(new Callback<ArrayList<quest_list>>() {
            @Override
            public void onResponse(Call<ArrayList<quest_list>> call, Response<ArrayList<quest_list>> response) {
                if (hud!=null){
                    hud.dismiss();
                }
                if(response.isSuccessful()){
                    if (response.body()!=null){
                        // Each item becomes a map with eight string keys that the adapter reads.
                        List<HashMap<String,String>> list=new ArrayList<>();
                        // An exception partway through stops the loop but keeps the rows already
                        // added, and those rows are still shown.
                        try {
                            for (int i=0;i<response.body().size();i++){
                                HashMap<String,String> hashMap=new HashMap<>();
                                hashMap.put("title", response.body().get(i).getTitle());
                                hashMap.put("context", response.body().get(i).getContext());
                                hashMap.put("send_date", response.body().get(i).getSend_date());
                                hashMap.put("event_id", response.body().get(i).getEvent_id());
                                hashMap.put("event_url", response.body().get(i).getEvent_url());
                                hashMap.put("survey_url", response.body().get(i).getSurvey_url());
                                hashMap.put("survey", String.valueOf(response.body().get(i).getSurvey()));
                                hashMap.put("system", response.body().get(i).getSystem());
                                list.add(hashMap);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // A new layout manager and adapter are set on every successful response,
                        // so each reload fully replaces the previous list.
                        recycle.setLayoutManager(new LinearLayoutManager(MyfareQuest.this));

                        recycle.setAdapter(new RecyclerViewAdapterQuestList(list,MyfareQuest.this));

                        // Runs only for a successful response with a body; a failed status or a
                        // null body leaves both the list and the empty-state image unchanged.
                        if (list.isEmpty()){
                            findViewById(R.id.no_image).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.no_image).setVisibility(View.GONE);
                        }
                    }


                }

            }

            @Override
            public void onFailure(Call<ArrayList<quest_list>> call, Throwable t) {
                if (hud!=null){
                    hud.dismiss();
                }
                // A network failure shows the empty-state image but leaves any list already on
                // screen in place.
                findViewById(R.id.no_image).setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Retrofit turns each parameter into a form field of the POST body; api_data passes custid as
     * "t" and iintid as "tt".
     */
    private interface ApiServiceGetQuestList {
        @FormUrlEncoded
        @POST("/questionnaire/api/survey/noticelist")
        Call<ArrayList<quest_list>> Quest_list(@Field("msgtype") String msgtype,@Field("t") String t,@Field("tt") String tt,@Field("company_id") String company_id,@Field("comid") String comid);
    }
    /**
     * Empty until onCreate assigns it.
     */
    String unreadKey="";
    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        // Opens the same preference file as settings, so this write is seen by the listener
        // registered just above.
        SharedPreferences settings2 = getSharedPreferences("MYFARE_MOBILE", 0);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putString(unreadKey,"0");
        editor2.apply();

        api_data();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops reloads while the screen is not in the foreground.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);

    }

    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Only changes to this screen's own unread key trigger a reload; other keys in the
            // same file are ignored.
            if(TextUtils.equals(key, unreadKey)){
                api_data();
                SharedPreferences settings2 = getSharedPreferences("MYFARE_MOBILE", 0);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString(unreadKey,"0");
                editor2.apply();

            }
        }
    };
}
