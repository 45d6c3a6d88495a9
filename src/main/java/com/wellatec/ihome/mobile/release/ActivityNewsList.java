/*
 * Shows the latest news for the stored company and comid in a RecyclerView and lets the user
 * narrow the list by category and date through ActivityNewsFilter. onResume fetches up to 10000
 * items, turns each one into a string map, keeps a full copy in origin and collects the distinct
 * category names into type. onActivityResult applies the filter result to origin and writes the
 * matches back into adapterData. The same response also prunes the "ShareNews" JSON in shared
 * preferences and lowers "xnoShareNews" by the counts of entries whose uuid no longer appears.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterNewsList;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javabeans.newsBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class ActivityNewsList extends BaseActivity {

    ImageView back, imgFilter;
    TextView textFilter;
    RecyclerView recycle;
    RecyclerViewAdapterNewsList RecyclerViewAdapterNewsList;
    KProgressHUD hud;
    Retrofit retrofit;
    SharedPreferences settings;
    /**
     * A map from news uuid to a numeric string, read from and written back to the "ShareNews"
     * preference.
     */
    JSONObject ShareNews;
    int xnoShareNews = 0;
    /**
     * searchControl becomes true once the filter screen is opened; the shown code does not reset
     * it, so later onResume calls skip the fetch and keep the filtered list.
     */
    boolean fcm = false, searchControl = false;
    ArrayList<String> type = new ArrayList<>();

    /**
     * adapterData is the list the adapter shows, and origin is the full last-fetched list that
     * filtering reads from, so each filter starts from all items instead of narrowing the previous
     * result.
     */
    List<HashMap<String, String>> adapterData = new ArrayList<>();
    List<HashMap<String, String>> origin = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        findviewbyid();
        fcm = getIntent().getBooleanExtra("fcm", false);


        settings = this.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // The progress spinner is shown here and dismissed in either network callback in onResume;
        // the user can also cancel it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).
                        show();


        RecyclerViewAdapterNewsList = new RecyclerViewAdapterNewsList(adapterData, this);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#E7EDEE")));
        itemDecoration.setHeight(32);
        recycle.addItemDecoration(itemDecoration);
        recycle.setAdapter(RecyclerViewAdapterNewsList);

        back.setOnClickListener((view)->{
            finish();
        });

        textFilter.setOnClickListener((view)->{

            // On return, onActivityResult runs before onResume, and this flag stops that onResume
            // from refetching over the filtered list.
            searchControl = true;

            Intent intent = new Intent (this, ActivityNewsFilter.class);
            // The current distinct category names are passed along; if the fetch has not finished
            // yet, this list may be empty.
            intent.putStringArrayListExtra("type", type);
            startActivityForResult(intent, 100);

        });
        imgFilter.setOnClickListener((view)->{

            searchControl = true;

            Intent intent = new Intent (this, ActivityNewsFilter.class);
            intent.putStringArrayListExtra("type", type);
            startActivityForResult(intent, 100);

        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!searchControl) {
            // retrofit is already built by findviewbyid in onCreate, which always runs before
            // onResume.
            ApiService api = retrofit.create(ApiService.class);
            // company_id is stored as a string and parsed here, defaulting to 0 when absent; limit
            // 10000 with page 1 asks for everything in one page so that filtering can work
            // locally.
            Call<newsBean> call = api.get_list(

                    MyfareApp.access_token,
                    Integer.parseInt(settings.getString("company_id", "0")),
                    settings.getString("comid", ""),
                    10000,
                    1


            );

            call.enqueue(new Callback<newsBean>() {
                @Override
                public void onResponse(Call<newsBean> call, Response<newsBean> response) {
                    if (hud != null)   hud.dismiss();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                ArrayList<String> nameList = new ArrayList<>();

                                // Each key of the stored ShareNews object is collected so that
                                // items whose uuid is a key get "unread" = "1"; a missing or
                                // non-JSON preference counts as an empty object.
                                JSONObject obj = FnToolString.isJSON(settings.getString("ShareNews", "")) ? new JSONObject(settings.getString("ShareNews", "")) : new JSONObject();
                                Iterator<String> keys = obj.keys();
                                while (keys.hasNext())
                                    nameList.add(keys.next());

                                // Both lists are cleared before rebuilding so that a second resume
                                // does not duplicate items or categories.
                                adapterData.clear();
                                type.clear();

                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put(
                                            "uuid",
                                            response.body().getData().get(i).getUuid()
                                    );
                                    hashMap.put(
                                            "type",
                                            response.body().getData().get(i).getCategory_name()
                                    );
                                    hashMap.put(
                                            "desc",
                                            response.body().getData().get(i).getTitle()
                                    );
                                    // Keeps only the text before the first space of the release
                                    // date, dropping any time part; the filter compares this
                                    // value.
                                    hashMap.put(
                                            "date",
                                            response.body().getData().get(i).getRelease_date().split(" ")[0]
                                    );
                                    hashMap.put(
                                            "image_url",
                                            response.body().getData().get(i).getHash_name()
                                    );
                                    hashMap.put(
                                            "url",
                                            response.body().getData().get(i).getDetail_link()
                                    );
                                    hashMap.put(
                                            "file_name",
                                            response.body().getData().get(i).getFile_name()
                                    );

                                    if (nameList.contains(response.body().getData().get(i).getUuid()))
                                        hashMap.put("unread", "1");
                                    else
                                        hashMap.put("unread", "0");

                                    // Categories are added in first-seen order without duplicates,
                                    // so the filter spinner lists them in the order they appear in
                                    // the feed.
                                    if(!type.contains(response.body().getData().get(i).getCategory_name()))
                                        type.add(response.body().getData().get(i).getCategory_name());


                                    adapterData.add(hashMap);

                                }

                                origin.clear();
                                // origin receives the same map objects rather than copies, so both
                                // lists share their entries.
                                origin.addAll(adapterData);


                                try {
                                    xnoShareNews = Integer.parseInt(settings.getString("xnoShareNews", "0"));
                                    ShareNews = FnToolString.isJSON(settings.getString("ShareNews", ""))?
                                            new JSONObject(settings.getString("ShareNews", "")):
                                            new JSONObject();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Drop share counts of news that are no longer in the list
                                Iterator<String> ShareKeys = ShareNews.keys();
                                ArrayList list = new ArrayList();
                                while (ShareKeys.hasNext()) {
                                    String key = ShareKeys.next();
                                    String num = ShareNews.getString(key);
                                    // For each key, the inner loop breaks on a matching uuid, and
                                    // only reaching the last index without a match marks the key.
                                    // For example, with ShareNews {a: 2, b: 3}, xnoShareNews 5 and
                                    // a list holding only a, b is marked and xnoShareNews becomes
                                    // 2. With an empty list the loop body never runs, so nothing
                                    // is removed.
                                    for(int i = 0 ; i < adapterData.size() ; i++) {
                                        if(TextUtils.equals(String.valueOf(adapterData.get(i).get("uuid")), key))
                                            break;
                                        else if(i == adapterData.size()-1) {
                                            xnoShareNews-=Integer.parseInt(num);
                                            list.add(key);
                                        }
                                    }
                                }

                                // Keys are removed after the scan rather than during it, so the
                                // removal does not disturb the keys iterator in use.
                                for(int i = 0 ; i < list.size() ; i++) {
                                    ShareNews.remove((String) list.get(i));
                                }


                                // The count and the map are written together in one edit; a
                                // JSONException from getString above skips this write through the
                                // outer catch.
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("xnoShareNews", xnoShareNews+"");
                                editor.putString("ShareNews", ShareNews.toString());
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This runs even when building stopped partway, and then shows
                            // whatever adapterData holds at that point.
                            RecyclerViewAdapterNewsList.setItem(adapterData);
                        }

                    }
                }


                @Override
                public void onFailure(final Call<newsBean> call, final Throwable t) {
                    Log.v("response onFailure ", " " + t.getMessage());
                    if (hud != null)
                        hud.dismiss();


                }


            });
        }
    }

    private void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        imgFilter = (ImageView) findViewById (R.id.imgFilter);
        textFilter = (TextView) findViewById (R.id.textFilter);

        retrofit = new Retrofit.Builder().baseUrl("https://portal.example").addConverterFactory(GsonConverterFactory.create()).build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result from ActivityNewsFilter rebuilds the shown list; cancelling or
        // pressing Back leaves the list as it was.
        if(requestCode == 100 && resultCode == RESULT_OK) {

            adapterData.clear();

            Log.e("123", data.getStringExtra("startDate"));
            Log.e("123", data.getStringExtra("endDate"));
            Log.e("123", data.getStringExtra("type"));

            // When both dates are empty, an item passes if its category equals the chosen one or
            // the choice is "全部". Otherwise the item must also pass isDate2Bigger(startDate, date)
            // and isDate2Bigger(date, endDate).
            for(int i = 0 ; i < origin.size() ; i++) {
                if(data.getStringExtra("startDate").isEmpty() && data.getStringExtra("endDate").isEmpty()) {
                    if(TextUtils.equals(origin.get(i).get("type"), data.getStringExtra("type")) ||
                            TextUtils.equals(data.getStringExtra("type"), "全部"))
                        adapterData.add(origin.get(i));
                } else {
                    if(FnToolTime.isDate2Bigger(data.getStringExtra("startDate"), origin.get(i).get("date")) &&
                            FnToolTime.isDate2Bigger(origin.get(i).get("date"),data.getStringExtra("endDate"))
                    )
                        if(TextUtils.equals(origin.get(i).get("type"), data.getStringExtra("type")) ||
                                TextUtils.equals(data.getStringExtra("type"), "全部"))
                            adapterData.add(origin.get(i));
                }
            }

                RecyclerViewAdapterNewsList.setItem(adapterData);
        }
    }

    /**
     * Retrofit interface for the news list: company_id fills the path, comid, limit and page go as
     * query parameters, and the access token is sent as the Authorization header.
     */
    private interface ApiService {
        @GET("/laravel-push/api/latest-news/{company_id}/company/")
        Call<newsBean> get_list(
                @Header("Authorization") String Auth,
                @Path("company_id") int company_id,
                @Query("comid") String comid,
                @Query("limit") int limit,
                @Query("page") int page
        );
    }

}
