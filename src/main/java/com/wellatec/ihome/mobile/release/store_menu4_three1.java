/*
 * Shows one shop order as text. It requests get_ord_detail.php for the oid and ostatus extras and
 * writes the date, description, one line per item and the total into a single TextView. Both the
 * previous button and the back key go through goBack. That method first opens MyfareActivity when
 * the screen was started with goback "0"; otherwise it simply closes.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * 幸福居家商店 訂單明細 (extra oid, ostatus; 推播 ord_prepare/ord_ship/ord_back, gototype 61 帶 goback "0"):
 * get_ord_detail.php 的訂單與品項. goback "0" 返回 MyfareActivity.
 */
public class store_menu4_three1 extends BaseActivity {
    /**
     * Read once in onCreate; only the exact string "0" changes what going back does.
     */
    private String goback;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_menu4_three1);
        goback = getIntent().getStringExtra("goback");
        final String oid = getIntent().getStringExtra("oid");
        final TextView detail = findViewById(R.id.text_detail);
        ((TextView) findViewById(R.id.list_contect_title1)).setText(getString(R.string.訂單查詢) + " " + (oid == null ? "" : oid));
        findViewById(R.id.bt_Previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        queue = Volley.newRequestQueue(this);
        // Both values are URI-encoded, and a missing one is sent as empty. For example, oid "A 1"
        // is sent as oid=A%201.
        queue.add(new JsonObjectRequest(Request.Method.GET, store_menu1_one.URL + "get_ord_detail.php?comid=" + settings.getString("comid", "")
                + "&iintid=" + settings.getString("iintid", "") + "&oid=" + Uri.encode(oid == null ? "" : oid)
                + "&ostatus=" + Uri.encode(TextUtils.isEmpty(getIntent().getStringExtra("ostatus")) ? "" : getIntent().getStringExtra("ostatus")), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject order = response.optJSONObject("data");
                // Without a data object nothing is written, and the view keeps its layout text.
                if (order == null) return;
                StringBuilder text = new StringBuilder(order.optString("odate") + "\n" + order.optString("odesc") + "\n");
                JSONArray items = order.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // For example, an item with pname Tea, qty 2 and price 50 gives the line "Tea
                    // x2  NT$50".
                    text.append(item.optString("pname")).append(" x").append(item.optString("qty")).append("  NT$").append(item.optString("price")).append("\n");
                }
                // The total ends the text, with no newline after it.
                text.append("NT$ ").append(order.optString("ototal"));
                detail.setText(text.toString());
            }
        }, null));
    }

    private void goBack() {
        if (TextUtils.equals(goback, "0")) {
            // Opening MyfareActivity before finishing gives the user a screen to land on.
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }
}
