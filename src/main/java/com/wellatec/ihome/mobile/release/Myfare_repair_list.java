/*
 * Lists repair tickets, either the user's own or, with the public extra, the publicly tracked
 * ones. Each time the screen resumes, a background task posts the company id, user id and public
 * flag as a multipart form. It parses the data array into maps and sets a new list adapter.
 * Tapping a row opens the detail screen with that ticket id and the same flag. The header button
 * and the hardware back key both go through goBack.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import formdata.MultipartUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * 報修列表: 自己的報修 (無 extra), 或委員的公領域追蹤 (extra public=true)。點一筆開 Myfare_repair_descript。
 */
public class Myfare_repair_list extends BaseActivity {
    String url = "https://portal.example/rsc/index.php?r=rsc%2Fapi-list";
    boolean is_public;
    String goback;
    RecyclerView recycle;
    /**
     * Each row is a map with id, c_date, f_title and f_place. The list is cleared and refilled on
     * each load and read by the adapter.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_list);
        is_public = getIntent().getBooleanExtra("public", false);
        goback = getIntent().getStringExtra("goback");
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        ((TextView) findViewById(R.id.title)).setText(is_public ? getString(R.string.公領域追蹤) : getString(R.string.service_repair_publist));
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.back).setOnClickListener(v -> goBack());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list after returning from a
        // detail screen.
        new get_repair_list().execute();
    }

    private void goBack() {
        // Only the exact string "0" reopens the main screen first. A null or any other value just
        // closes this one.
        if (TextUtils.equals(goback, "0")) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class get_repair_list extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                SharedPreferences share = getSharedPreferences("MYFARE_MOBILE", 0);
                MultipartUtility multipart = new MultipartUtility(url, "UTF-8");
                // Missing preferences are sent as empty strings, and iintid goes under the field
                // name userid. The third argument is true only on the last field added.
                multipart.addFormField("comid", share.getString("comid", ""), false);
                multipart.addFormField("userid", share.getString("iintid", ""), false);
                multipart.addFormField("public", is_public ? "1" : "0", true);
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells onPostExecute the request failed, as distinct from an empty or
                // unparsable reply.
                return null;
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                // On failure the previous rows and adapter stay in place.
                Toast.makeText(Myfare_repair_list.this, "網路連線失敗", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared before parsing, so a reply that breaks part-way keeps only the rows read
            // before the error. A reply that fails at once shows the empty placeholder.
            mList.clear();
            try {
                JSONArray array = new JSONObject(s).getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject post = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // id, c_date and f_title are required, and a missing one makes getString throw
                    // and stops the loop. f_place comes from the nested extra object and is empty
                    // when absent, but a missing extra object also throws.
                    map.put("id", post.getString("id"));
                    map.put("c_date", post.getString("c_date"));
                    map.put("f_title", post.getString("f_title"));
                    map.put("f_place", post.getJSONObject("extra").optString("f_place"));
                    mList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.no_image).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            // A fresh adapter is set on each load instead of notifying the old one.
            recycle.setAdapter(new RecyclerViewAdapter());
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final HashMap<String, String> item = mList.get(position);
            holder.title.setText(item.get("f_title"));
            holder.date.setText(item.get("c_date"));
            holder.place.setText(item.get("f_place"));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(Myfare_repair_list.this, Myfare_repair_descript.class);
                intent.putExtra("id", item.get("id"));
                // Forwarded so the detail screen knows which list mode it was opened from.
                intent.putExtra("public", is_public);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView title, date, place;

            ItemViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                date = view.findViewById(R.id.date);
                place = view.findViewById(R.id.place);
            }
        }
    }
}
