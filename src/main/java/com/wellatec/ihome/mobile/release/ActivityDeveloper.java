/*
 * Shows a terms screen: when the "developer" extra is true it shows the developer terms from
 * string resources, and otherwise it shows the unit terms title with text passed in the "text"
 * extra.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.widget.TextView;

import tool.BaseActivity;

public class ActivityDeveloper extends BaseActivity {

    TextView textDesc;
    TextView textView17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        findViewById(com.wellatec.portal.mobile.release.R.id.img_close).setOnClickListener(view -> finish());
        textDesc = findViewById(R.id.textDesc);
        textView17 = findViewById(R.id.textView17);
        if (getIntent().getBooleanExtra("developer", false)) {
            textView17.setText(getString(R.string.開發商服務條款));
            textDesc.setText(getString(R.string.developer_text));
        } else {
            textView17.setText(R.string.本單位服務條款);
            // A missing "text" extra passes null, which leaves the TextView empty.
            textDesc.setText(getIntent().getStringExtra("text"));
        }
    }
}
