/*
 * Shows a location-permission consent screen: Agree records consent in shared preferences and
 * moves on to MapsActivity, and Cancel shows a toast and closes. While the screen is open, a
 * background request loads a service note for the stored comid. Only a non-empty note reveals the
 * terms link and its two companion views, and the note is kept in service_note so the link can
 * pass it to ActivityDeveloper. onCreate must build retrofit and settings before connectAPI runs,
 * because the request reads both.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import javabeans.getEventsBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import tool.BaseActivity;
import tool.ToastShow;

public class ActivityGPSPermission extends BaseActivity {

    private Button btnAgree, btnCancel;
    private Retrofit retrofit;
    private SharedPreferences settings;
    private TextView textDeveloper, textTermService;
    /**
     * Stays empty until connectAPI receives a non-empty note, so a tap on the terms link before
     * then passes an empty "text" extra.
     */
    private String service_note = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);

        findviewbyid();

        retrofit = new Retrofit.Builder().baseUrl("https://portal.example").addConverterFactory(GsonConverterFactory.create()).build();
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        // This call comes after retrofit and settings are assigned; moving it earlier would leave
        // connectAPI reading null fields.
        connectAPI();

        // The two links differ only in the "developer" flag, and only the terms link adds the
        // fetched note as "text".
        textDeveloper.setOnClickListener((view)->{
            Intent intent = new Intent (this, ActivityDeveloper.class);
            intent.putExtra("developer", true);
            startActivity(intent);
        });
        textTermService.setOnClickListener((view)->{
            Intent intent = new Intent (this, ActivityDeveloper.class);
            intent.putExtra("developer", false);
            intent.putExtra("text", service_note);
            startActivity(intent);
        });

        btnAgree.setOnClickListener((view)->{

            // Consent is stored as "gps" = true in the MYFARE_MOBILE preferences; apply writes in
            // the background, so the activity can finish at once.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("gps", true);
            editor.apply();

            Intent intent = new Intent ();
            intent.setClass(ActivityGPSPermission.this, MapsActivity.class);
            intent.putExtra("type", true);
            startActivity(intent);
            // finish removes this screen from the back stack, so Back from the map does not return
            // to the consent prompt.
            finish();
        });

        btnCancel.setOnClickListener((view)->{
            // Declining writes nothing to preferences; it only shows a toast with a duration
            // argument of 5000 and closes the screen.
            new ToastShow().showToast(getString(R.string.已取消授權),5000,
                    ActivityGPSPermission.this);
            finish();
        });

    }

    private void findviewbyid() {
        btnAgree = (Button) findViewById(R.id.btnAgree);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        textTermService = (TextView) findViewById(R.id.textTermService);
        textDeveloper = (TextView) findViewById(R.id.textDeveloper);
    }

    private void connectAPI() {
        ApiGetEventInfo api = retrofit.create(ApiGetEventInfo.class);
        // The global access token goes unchanged into the Authorization header, and the stored
        // "comid" (an empty string if absent) fills the path segment.
        Call<getEventsBean> call = api.event(
                        MyfareApp.access_token, settings.getString("comid", "")
                );

        call.enqueue(new Callback<getEventsBean>() {
            @Override
            public void onResponse(final Call<getEventsBean> call, final Response<getEventsBean> response) {

                ImageView imageView81 = (ImageView) ActivityGPSPermission.this.findViewById(R.id.imageView81);
                TextView textView151 = (TextView) ActivityGPSPermission.this.findViewById(R.id.textView151);
                TextView textTermService = (TextView) ActivityGPSPermission.this.findViewById(R.id.textTermService);

                // The three views are shown together only for a successful response whose note is
                // non-empty; an unsuccessful status or an empty note hides them, so the terms link
                // cannot be tapped without a note.
                if(!response.isSuccessful() || response.body().getData().getService_note().isEmpty()) {
                    imageView81.setVisibility(View.GONE);
                    textView151.setVisibility(View.GONE);
                    textTermService.setVisibility(View.GONE);
                } else {
                    imageView81.setVisibility(View.VISIBLE);
                    textView151.setVisibility(View.VISIBLE);
                    textTermService.setVisibility(View.VISIBLE);

                    service_note = response.body().getData().getService_note();


                }
                }

            @Override
            public void onFailure(final Call<getEventsBean> call, final Throwable t) {

                ImageView imageView81 = (ImageView) ActivityGPSPermission.this.findViewById(R.id.imageView81);
                TextView textView151 = (TextView) ActivityGPSPermission.this.findViewById(R.id.textView151);
                TextView textTermService = (TextView) ActivityGPSPermission.this.findViewById(R.id.textTermService);

                // A network or conversion failure hides the same three views, just as an empty
                // note does.
                imageView81.setVisibility(View.GONE);
                textView151.setVisibility(View.GONE);
                textTermService.setVisibility(View.GONE);
            }


        });
    }

    private interface ApiGetEventInfo {
        @GET("/laravel-push/api/resident-rescue/setting/{comid}")
        Call<getEventsBean> event(
                @Header("Authorization") String Auth,
                @Path("comid") String comid
        );
    }

}
