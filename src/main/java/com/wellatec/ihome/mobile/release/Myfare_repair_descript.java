/*
 * Hosts the repair-ticket detail screen. It reads the ticket id and the public flag from the
 * intent, tints the header with a saved color, and builds a two-tab pager. The pages get their
 * data through this activity's getters and call setData to fill the header once loaded.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tool.BaseActivity;

/**
 * 報修明細: 第 0 頁內容與回覆 (Myfare_repair_fragment_recycle), 第 1 頁設備 (Myfare_repair_fragment_device)。
 * extra id = 報修單號; extra public = true 時 (公領域追蹤) 不顯示回覆按鈕。
 */
public class Myfare_repair_descript extends BaseActivity {
    private String id;
    private boolean type;
    private TextView title, date, place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_descript);
        id = getIntent().getStringExtra("id");
        // Defaults to false when the extra is absent.
        type = getIntent().getBooleanExtra("public", false);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
            // Only a non-empty saved color is parsed. Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        place = findViewById(R.id.place);
        ViewPager viewPager = findViewById(R.id.viewpage);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 2));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Labels are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter and would replace earlier labels.
        tabLayout.getTabAt(0).setText(R.string.repair_tab_descript);
        tabLayout.getTabAt(1).setText(R.string.repair_tab_device);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    public String getApiUrl() {
        return "https://portal.example/rsc/index.php?r=rsc%2Fapi-view";
    }

    public String getID() {
        return id;
    }

    public boolean getType() {
        return type;
    }

    /**
     * Usable only after onCreate has looked up the three views. Arguments come in date, place,
     * title order, unlike the field order.
     */
    public void setData(String c_date, String f_place, String f_title) {
        title.setText(f_title);
        date.setText(c_date);
        place.setText(f_place);
    }
}
