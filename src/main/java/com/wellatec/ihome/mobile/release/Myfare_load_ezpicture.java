/*
 * Shows a card screen with the community name and a logo fetched from a URL held in a local
 * database row. onCreate sets up the toolbar, background colour, labels and Back button. It then
 * starts a worker thread that looks up the current resident's image record and parses its
 * recognition field as JSON. For each entry it posts a UI task that loads that URL into the logo
 * view, sending the app's access token as the Authorization header.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_load_ezpicture extends BaseActivity
{
    private personalImageDao personalImageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_load_ezpicture);

        FnToolBar Tool = new FnToolBar();
        Tool.qr(this,(ConstraintLayout) findViewById(R.id.linearlayout),this);

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ConstraintLayout v_cl_001 =(ConstraintLayout) findViewById(R.id.constraintLayout);


        // background_color must be a value Color.parseColor accepts, such as #RRGGBB; an empty
        // value keeps the layout's own background.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
        {
            v_cl_001.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }

        TextView v_tv_001=(TextView)findViewById(R.id.textView19);v_tv_001.setText(getString(R.string.ssc_card));
        TextView cname=findViewById(R.id.comname);
        cname.setText(settings.getString("cname",""));

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Myfare_load_ezpicture.this.finish();
            }
        });

        // The database lookup runs off the UI thread; views are touched only inside runOnUiThread.
        new Thread(()->{
            try {

                personalImageDao = resident.getDatabase(Myfare_load_ezpicture.this).personalImageDao();
                // Rows are selected by hid, iintid and comid from preferences; only the first row
                // is used, and an empty result leaves the logo as laid out.
                List<personalImageEntity> personalImageEntities = personalImageDao.getData(settings.getString("hid", ""), settings.getString("iintid", ""), settings.getString("comid", ""));
                if (personalImageEntities.size() > 0)
                {
                    String recognition = personalImageEntities.get(0).getRecognition();
                    // recognition is parsed only if FnToolString.isJSON accepts it; each value is
                    // read as a URL string and its key is ignored.
                    if (FnToolString.isJSON(recognition)) {
                        JSONObject recObj = new JSONObject(recognition);
                        Iterator<String> it = recObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String img = recObj.getString(key);
                            // Every entry targets the same logo view, so with entries a and b
                            // Glide replaces a's request and the image from the last key the
                            // iterator yields is what remains.
                            runOnUiThread(() -> {
                                // Skips the load when the activity was destroyed while the worker
                                // ran, since Glide.with rejects a destroyed activity.
                                if (isDestroyed()) return;
                                Log.d("test", "onCreate: " + img);

                                ImageView logo=findViewById(R.id.logo);

                                // The header carries MyfareApp.access_token exactly as stored,
                                // prefix included.
                                GlideUrl glideUrl = new GlideUrl(img, new LazyHeaders.Builder()
                                        .addHeader("Authorization", MyfareApp.access_token)
                                        .build());
                                // Disk and memory caching are both off, so the image is downloaded
                                // again each time the screen opens; a failed load shows
                                // shop_default.
                                Glide.with(this).load(glideUrl)
                                        .apply(new RequestOptions())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.drawable.shop_default)
                                        .into(logo);


                           });
                        }
                    }
                }
            } catch (JSONException e) {
                // A value that is not a string stops the loop at that key; the error is only
                // printed, and loads already posted still run.
                e.printStackTrace();
            }
        }).start();
    }
}
