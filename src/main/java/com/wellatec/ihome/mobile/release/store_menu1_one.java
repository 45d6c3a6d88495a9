/*
 * Shows the shop's order list from the server and provides the bottom menu shared by the shop
 * screens. onCreate sets up the layout and menu bar, then sends one GET to get_ord_list.php with
 * comid, iintid and the atype() of the running class. The response rows fill data, which backs
 * both the list adapter and the item clicks. Subclasses change only atype() and title(), so the
 * same screen serves each list kind. queue lives with the activity and is stopped in onDestroy.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tool.BaseActivity;

/**
 * 幸福居家商店 訂單查詢 (get_ord_list.php atype=1); store_menu2_one 明細查詢 (atype=2), store_menu3_one 退貨 (atype=3)
 * 沿用此畫面. 點選訂單開啟 store_menu4_three1. 下方選單列 store_menu1_main 同 store_menu4_two2.
 */
public class store_menu1_one extends BaseActivity {
    /**
     * Also used by store_menu4_three1 and store_menu4_three2 as the base for their requests, so it
     * keeps its trailing slash.
     */
    static final String URL = "https://portal.example/myfare_resident/mobile_app_api/special_shop/";
    /**
     * Holds rows in response order. The adapter and the click listener both index it by position,
     * so the two stay in step.
     */
    private final List<Map<String, String>> data = new ArrayList<>();
    private RequestQueue queue;

    protected int atype() {
        return 1;
    }

    protected int title() {
        return R.string.訂單查詢;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_menu4_two2);
        menuBar(this);
        // The shared store_menu4_two2 layout carries an add-address button that this list does not
        // use.
        findViewById(R.id.add_address).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.list_contect_title1)).setText(title());
        findViewById(R.id.bt_Previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView listview = findViewById(R.id.listView);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(store_menu1_one.this, store_menu4_three1.class);
                // position indexes data directly because the adapter was built over that same
                // list.
                intent.putExtra("oid", data.get(position).get("oid"));
                intent.putExtra("ostatus", data.get(position).get("ostatus"));
                startActivity(intent);
            }
        });
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        queue = Volley.newRequestQueue(this);
        // Missing preferences send empty comid or iintid values.
        queue.add(new JsonObjectRequest(Request.Method.GET, URL + "get_ord_list.php?comid=" + settings.getString("comid", "")
                + "&iintid=" + settings.getString("iintid", "") + "&atype=" + atype(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray list = response.optJSONArray("data");
                // A response without a data array leaves the list empty, but the adapter is still
                // set.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject jo = list.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    // optString gives "" for a missing key, so every row has all five keys.
                    // ostatus is kept for the detail screen even though it is not displayed.
                    for (String key : new String[]{"oid", "odate", "ostatus", "ototal", "odesc"}) map.put(key, jo.optString(key));
                    data.add(map);
                }
                // Four keys are shown in the address row layout's views. For example, oid goes
                // into tvDeliveryUserName and ototal into tvDefdata.
                listview.setAdapter(new SimpleAdapter(store_menu1_one.this, data, R.layout.store_menu4_two2_listview,
                        new String[]{"oid", "odate", "odesc", "ototal"}, new int[]{R.id.tvDeliveryUserName, R.id.tvPhone, R.id.tvAddressee, R.id.tvDefdata}));
            }
        }, null));
    }

    @Override
    protected void onDestroy() {
        // stop halts the queue's dispatch threads once the screen is gone.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /** 商店下方選單列: 訂單查詢 / 明細查詢 / 退貨 / 個人資料 */
    static void menuBar(final Activity activity) {
        ((LinearLayout) activity.findViewById(R.id.store_meun_lay1)).addView(View.inflate(activity, R.layout.store_menu1_main, null));
        // ids and targets are parallel, so the nth button opens the nth class; for example, the
        // third button opens store_menu3_one.
        int[] ids = {R.id.store_menu_imgbut1, R.id.store_menu_imgbut2, R.id.store_menu_imgbut3, R.id.store_menu_imgbut4};
        final Class<?>[] targets = {store_menu1_one.class, store_menu2_one.class, store_menu3_one.class, store_menu4_one.class};
        for (int i = 0; i < ids.length; i++) {
            final int n = i;
            activity.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, targets[n]));
                    // The current screen finishes after starting the next one, so switching menu
                    // entries replaces the screen instead of stacking them. The caller's layout
                    // must contain store_meun_lay1 for the inflated bar.
                    activity.finish();
                }
            });
        }
    }
}
