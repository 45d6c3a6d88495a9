/*
 * Edits or creates one delivery address. The five fields are filled from the extras, and the save
 * button posts them, with the stored account values, to put_ord_addr.php. aid decides the action:
 * "add", which is also the default when absent, sends add, and any other value sends edit. On a
 * successful response the screen sets RESULT_OK and closes; on an error it shows a toast and keeps
 * the form open.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import tool.BaseActivity;

/**
 * 幸福居家商店 送貨地址新增/修改 (store_menu4_two2 帶 aid ("add" 為新增), iname, itel, addr, uid, city, roads):
 * 儲存 POST put_ord_addr.php (act add/edit), 成功後關閉.
 */
public class store_menu4_three2 extends BaseActivity {
    /**
     * ids and keys are parallel: the EditText at index i is filled from, and sent as, the name
     * keys[i]. For example, R.id.edit_city pairs with city.
     */
    private final int[] ids = {R.id.edit_iname, R.id.edit_itel, R.id.edit_city, R.id.edit_roads, R.id.edit_addr};
    private final String[] keys = {"iname", "itel", "city", "roads", "addr"};
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_menu4_three2);
        // A launch without extras gets an empty Bundle, so every field starts empty and aid falls
        // back to add.
        final Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        final String aid = args.getString("aid", "add");
        ((TextView) findViewById(R.id.list_contect_title1)).setText(R.string.送貨地址);
        for (int i = 0; i < ids.length; i++) ((EditText) findViewById(ids[i])).setText(args.getString(keys[i], ""));
        findViewById(R.id.bt_Previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                final Map<String, String> params = new HashMap<>();
                // aid itself is sent in both cases, so an add posts aid "add".
                params.put("act", TextUtils.equals(aid, "add") ? "add" : "edit");
                params.put("aid", aid);
                params.put("uid", args.getString("uid", ""));
                params.put("comid", settings.getString("comid", ""));
                params.put("iintid", settings.getString("iintid", ""));
                params.put("custid", settings.getString("custid", ""));
                // Field values are read at click time, so the text on screen when save is pressed
                // is what gets sent.
                for (int i = 0; i < ids.length; i++) params.put(keys[i], ((EditText) findViewById(ids[i])).getText().toString());
                // The queue is created on the first save and reused for later presses.
                if (queue == null) queue = Volley.newRequestQueue(store_menu4_three2.this);
                queue.add(new StringRequest(Request.Method.POST, store_menu1_one.URL + "put_ord_addr.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful HTTP response counts as saved; the body is not read.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(store_menu4_three2.this, "儲存失敗", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams while building the POST and form-encodes this map
                        // as the body.
                        return params;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // queue stays null if save was never pressed, hence the check.
        if (queue != null) queue.stop();
        super.onDestroy();
    }
}
