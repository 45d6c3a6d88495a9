package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import tool.BaseActivity;

/**
 * The terms step after the web login: greets the user (extra iname) and, once the terms are
 * agreed, opens the main menu.
 */
public class Myfare_contract extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_contract);

        TextView title = findViewById(R.id.contract_title);
        title.setText(getIntent().getStringExtra("iname") + getString(R.string.您好));

        Button agree = findViewById(R.id.contract_agree);
        agree.setOnClickListener(v -> {
            startActivity(new Intent(Myfare_contract.this, MyfareActivity.class));
            finish();
        });
    }
}
