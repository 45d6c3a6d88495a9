/*
 * Shows one on/off switch per push-notification category for the current household and sends the
 * user's choices back to the server. On start a spinner is shown while a userinfoThread is built
 * on a worker thread with this activity as its result target. Member_list then takes the loaded
 * userinfo, builds seven rows from the matching household's notify_setting and binds them to the
 * RecyclerView through RecyclerViewAdapterSetFCM. The save button reads the adapter's current
 * choices as JSON and posts them with the access token and the stored comid and iintid. A success
 * result stores the sent JSON in preferences and closes the screen once the user confirms; any
 * other outcome keeps the screen open with a message.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterSetFCM;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.entity.fcmSetEntity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.userinfoThread;


/**
 * Implementing AsyncTaskMemResult makes Member_list the place the user data arrives, and that
 * method is the only place the adapter is created, so saving does nothing until it has run.
 */
public class firebase_push_set extends BaseActivity implements AsyncTaskMemResult<userinfo> {
    /**
     * Built once in onCreate; the save listener creates an ApiService from it on every tap.
     */
    Retrofit retrofit;
    /**
     * Shared by the first load and every save: shown before each, then dismissed in Member_list or
     * in either Retrofit callback.
     */
    KProgressHUD hud;
    SharedPreferences settings;
    ImageView back,imageView5;
    TextView title,text_add,text_save,textView74;
    RecyclerView recyclerview;
    /**
     * Stays null until Member_list finds the matching household, and the save listener checks it
     * before sending anything.
     */
    RecyclerViewAdapterSetFCM RecyclerViewAdapterSetFCM;
    List<String> time=new ArrayList<>();
    /**
     * Rows for the adapter, appended in the fixed order Member_list adds them.
     */
    List<fcmSetEntity> DATA=new ArrayList<>();
    @Override protected void onCreate(final Bundle savedInstanceState){super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmsg_time_set);
        // Views are looked up before the listeners below are attached, because those listeners use
        // back and text_save.
        findviewbyid();
        // Mode 0 is MODE_PRIVATE. The comid and iintid in this file both pick the household in
        // Member_list and are sent with the save request.
        settings = getSharedPreferences("MYFARE_MOBILE",0);
        retrofit = new Retrofit.Builder().baseUrl("https://service.example").addConverterFactory(GsonConverterFactory.create()).build();
        // The spinner is cancellable, so a back press can hide it while the load or save keeps
        // running.
        hud = KProgressHUD.create(firebase_push_set.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
        hud.show();
        // The userinfoThread is built off the main thread, and this activity is then set as its
        // connectionTestResult, which registers it to receive the result in Member_list.
        new Thread(new Runnable(){
            @Override public void run(){
                userinfoThread userinfoThread=new userinfoThread(firebase_push_set.this,false,null,"");
                userinfoThread.connectionTestResult=firebase_push_set.this;
            }
        }).start();
        text_save.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view){
                try{
                    // Before Member_list has built the adapter there are no choices to send, so a
                    // tap does nothing.
                    if(RecyclerViewAdapterSetFCM!=null){
                        hud.show();
                        // get_setResult gives the current switch states as one JSONObject, and its
                        // string form is sent as the notify_setting form field.
                        JSONObject object = RecyclerViewAdapterSetFCM.get_setResult();
                        // This is a form-encoded POST with the access token in the Authorization
                        // header; comid and iintid fall back to empty strings when they are not
                        // stored. Retrofit on Android runs these callbacks on the main thread, so
                        // they can show dialogs directly.
                        retrofit.create(ApiService.class).send_data(MyfareApp.access_token, settings.getString("comid", ""), settings.getString("iintid", ""),object.toString()).enqueue(new Callback<result>(){
                            @Override public void onResponse(Call<result> call, Response<result> response){
                                try {
                                    if(hud!=null) {
                                        hud.dismiss();
                                    }
                                    if(response.body()!=null&&response.isSuccessful()) {
                                        // Only the exact result string success counts. Any other
                                        // value, null included, shows the server's message and
                                        // keeps the screen open.
                                        if(TextUtils.equals(response.body().getResult(),"success")){
                                            SharedPreferences.Editor editor = settings.edit();
                                            // What is stored locally is the exact set that was
                                            // sent, as a JSON string, under fcm_push_set.
                                            editor.putString("fcm_push_set", object.toString());
                                            editor.apply();
                                            // The dialog can't be cancelled, so the user has to
                                            // press confirm, and that closes the activity.
                                            AlertDialog builder=new AlertDialog.Builder(firebase_push_set.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.systemmessage)).setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialogInterface, int i){
                                                    finish();
                                                }
                                            }).show();
                                        }else{
                                            // Confirm only closes this dialog and leaves the
                                            // switches as they are, so the user can save again.
                                            AlertDialog builder=new AlertDialog.Builder(firebase_push_set.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.systemmessage)).setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialogInterface, int i){

                                                }
                                            }).show();
                                        }
                                    } else {
                                        // A non-2xx status or an empty body logs and shows the
                                        // same fixed message as a failure. The spinner has
                                        // already been dismissed above.
                                        System.out.println("response="+response.toString());
                                        AlertDialog builder=new AlertDialog.Builder(firebase_push_set.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.systemmessage)).setMessage("資料有誤").setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialogInterface, int i){

                                            }
                                        }).show();
                                    }
                                } catch(Exception e) {
                                    // An exception while reading the body or building a dialog is
                                    // only printed; the spinner has already been dismissed by
                                    // then.
                                    e.printStackTrace();
                                }
                            }
                            // Network errors and bodies that can't be converted end up here and
                            // show the same fixed message as a bad status.
                            @Override public void onFailure(Call<result> call, Throwable t){
                                if(hud!=null)
                                    hud.dismiss();
                                AlertDialog builder=new AlertDialog.Builder(firebase_push_set.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.systemmessage)).setMessage("資料有誤").setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i){

                                    }
                                }).show();
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view){
                finish();
            }
        });
    }
    /**
     * Hides imageView5, textView74 and text_add and sets the title, leaving back and text_save as
     * the only controls this screen uses.
     */
    private void findviewbyid(){
        back=findViewById(R.id.back);
        imageView5=findViewById(R.id.imageView5);
        recyclerview=findViewById(R.id.recycler);
        title=findViewById(R.id.title);
        text_add=findViewById(R.id.text_add);
        text_save=findViewById(R.id.text_save);
        textView74=findViewById(R.id.textView74);
        imageView5.setVisibility(View.GONE);
        textView74.setVisibility(View.GONE);
        text_add.setVisibility(View.GONE);
        title.setText(getString(R.string.push_set));
        new FnToolBar().footer(firebase_push_set.this,(ConstraintLayout) findViewById(R.id.linearlayout),firebase_push_set.this);
    }
    /**
     * Gson fills result and message by field name from the response JSON. getResult is compared
     * with success, and getMessage is shown to the user.
     */
    class result{
        private String result,message;
        public String getResult(){
            return result;
        }
        public void setResult(String result){
            this.result=result;
        }
        public String getMessage(){
            return message;
        }
        public void setMessage(String message){
            this.message=message;
        }
    }
    /**
     * Retrofit interface for the one save endpoint. The leading slash in the path makes it resolve
     * from the root of the base URL's host.
     */
    private interface ApiService{
        @FormUrlEncoded @POST("/laravel-push/api/cust-hids")
        Call<result> send_data(@Header("Authorization") String token,@Field("comid") String comid,@Field("iintid") String iintid,@Field("notify_setting") String notify_setting);
    }


    /**
     * A null userInfo only dismisses the spinner and shows no rows. Otherwise every cust_hids
     * entry is checked, and rows are built for any entry whose int comid equals the stored comid
     * and whose iintid equals the stored iintid.
     */
    @Override
    public void Member_list(userinfo userInfo) {
        if(hud!=null)
            hud.dismiss();
        if(userInfo!=null){
            for(int i=0;i<userInfo.getData().getCust_hids().size();i++){
                // The stored comid is a string, so it is parsed for the int comparison; a missing
                // key falls back to "0". Example: a stored "12" matches an entry whose comid is
                // 12.
                if (userInfo.getData().getCust_hids().get(i).getComid()==Integer.parseInt(Objects.requireNonNull(settings.getString("comid","0")))){
                    if (TextUtils.equals(userInfo.getData().getCust_hids().get(i).getIintid(),settings.getString("iintid",""))){
                        // Seven rows in a fixed order, one per notify_setting flag. A null flag
                        // counts as on, so a category the server has never set shows as enabled.
                        // Example: a null set_comm_push gives the service_info row true, while an
                        // explicit false stays false.
                        DATA.add(new fcmSetEntity(getString(R.string.service_info),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_comm_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_comm_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.service_booking),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_pub_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_pub_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.service_mail),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_mail_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_mail_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.service_repair_publist),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_repair_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_repair_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.群組通訊),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_pushmsg_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_pushmsg_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.visitor_reserv),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_visitor_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_visitor_push()));
                        DATA.add(new fcmSetEntity(getString(R.string.ring_menu_1),userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_housekeeper_push() == null?true:userInfo.getData().getCust_hids().get(i).getNotify_setting().getSet_housekeeper_push()));
                        RecyclerViewAdapterSetFCM=new RecyclerViewAdapterSetFCM(DATA);
                        //RecyclerView一定要设置setLayoutManager
                        recyclerview.setLayoutManager(new LinearLayoutManager(this));
                        // Draws black separators between rows, with their height set to 1 on the
                        // next line.
                        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,1,new ColorDrawable(Color.parseColor("#000000")));
                        dividerItemDecoration.setHeight(1);
                        recyclerview.addItemDecoration(dividerItemDecoration);
                        // The adapter is attached last, after the layout manager and divider are
                        // in place.
                        recyclerview.setAdapter(RecyclerViewAdapterSetFCM);
                    }
                }
            }
        }

    }

}
