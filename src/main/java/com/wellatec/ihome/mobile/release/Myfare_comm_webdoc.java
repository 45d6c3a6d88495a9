package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tool.BaseActivity;

/**
 * 社區文件: 一個類別 (dtype) 的文件列表 (get_webdoc.php), 點選以 Myfare_butler_movie_2a4docket 開啟
 * (相對檔名 = doctype<N>/<comid>/<檔名> 的 PDF, 完整網址 = 網頁), 並清除該類別的未讀 xno5N / xno5Nt.
 */
public class Myfare_comm_webdoc extends BaseActivity {
    private String comid, dtype, goback;
    private RecyclerView recycle;
    private final List<JSONObject> list = new ArrayList<>();
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_webdoc);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        comid = getIntent().getStringExtra("comid");
        dtype = getIntent().getStringExtra("dtype");
        goback = getIntent().getStringExtra("goback");
        if (comid == null) comid = settings.getString("comid", "");
        if (dtype == null) dtype = "1";
        String[] types = getResources().getStringArray(R.array.comm_doc_types);
        int t = "1234567".indexOf(dtype);
        ((TextView) findViewById(R.id.title)).setText(t >= 0 && dtype.length() == 1 ? types[t] : "");
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setAdapter(new DocAdapter());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        settings.edit().putString("xno5" + dtype, "0").putString("xno5" + dtype + "t", "").apply();

        queue = Volley.newRequestQueue(this);
        queue.add(new JsonObjectRequest(Request.Method.GET, "https://service.example/mobile_and/get_webdoc.php?comid=" + comid.trim() + "&dtype=" + dtype.trim(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray data = new JSONArray(response.getString("data"));
                            for (int i = 0; i < data.length(); i++) list.add(data.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        recycle.getAdapter().notifyDataSetChanged();
                        findViewById(R.id.no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        }));
    }

    private void open(JSONObject doc) {
        String filename = doc.optString("dfilename");
        Intent intent = new Intent(this, Myfare_butler_movie_2a4docket.class);
        intent.putExtra("title", doc.optString("ddesc"));
        intent.putExtra("desc", doc.optString("remarks").equals("null") ? "" : doc.optString("remarks"));
        if (URLUtil.isValidUrl(filename)) {
            intent.putExtra("url", filename);
        } else {
            intent.putExtra("url", "https://service.example/web/doctype" + dtype + "/" + comid + "/" + filename);
            intent.putExtra("type", true);
        }
        startActivity(intent);
    }

    private void goBack() {
        if (TextUtils.equals(goback, "0")) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    class DocAdapter extends RecyclerView.Adapter<DocAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(Myfare_comm_webdoc.this).inflate(R.layout.comm_webdoc_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final JSONObject doc = list.get(position);
            holder.desc.setText(doc.optString("ddesc"));
            holder.remarks.setText(doc.optString("remarks").equals("null") ? "" : doc.optString("remarks"));
            holder.date.setText(doc.optString("ddatetime"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(doc);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView desc, remarks, date;

            Holder(View view) {
                super(view);
                desc = view.findViewById(R.id.text_desc);
                remarks = view.findViewById(R.id.text_remarks);
                date = view.findViewById(R.id.text_date);
            }
        }
    }
}
