/*
 * Collects the first page of a visitor reservation and hands it to the next screen without saving
 * anything. onCreate binds the form views. The next button then reads them into a JSON object and
 * a seven-entry weekday array and starts VisitorAddDetail with both.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * First step of adding a visitor reservation: the kind (one period, weekly or unlimited), the start
 * and leave times, the weekdays of a weekly one and the resident's remark. VisitorAddDetail takes
 * them on as "data" (a JSON string) and "aweek" (Boolean[7], index 0 Sunday).
 */
public class VisitorAdd extends BaseActivity {

    private RadioButton radio_per, radio_week;
    private EditText edit_start_time, edit_leave_time, edit_remark;
    private CheckBox[] check_week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_add);
        radio_per = findViewById(R.id.radio_per);
        radio_week = findViewById(R.id.radio_week);
        edit_start_time = findViewById(R.id.edit_start_time);
        edit_leave_time = findViewById(R.id.edit_leave_time);
        edit_remark = findViewById(R.id.edit_remark);
        // The order of these boxes fixes the aweek index, Sunday first, so reordering them would
        // shift every weekday the next screen reads.
        check_week = new CheckBox[]{findViewById(R.id.check_sun), findViewById(R.id.check_mon), findViewById(R.id.check_tue),
                findViewById(R.id.check_wed), findViewById(R.id.check_thu), findViewById(R.id.check_fri), findViewById(R.id.check_sat)};

        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_next).setOnClickListener(view -> {
            // A boxed Boolean[] has no putExtra overload of its own, so it travels as a
            // Serializable and must be read back with getSerializableExtra.
            Boolean[] aweek = new Boolean[7];
            for (int i = 0; i < 7; i++) {
                aweek[i] = check_week[i].isChecked();
            }
            try {
                JSONObject data = new JSONObject();
                // per wins when it is checked, week comes next, and with neither checked the type
                // is all. For example, only radio_week checked gives "week".
                data.put("type", radio_per.isChecked() ? "per" : radio_week.isChecked() ? "week" : "all");
                // Times and remark are sent as the raw typed text, so empty fields arrive as empty
                // strings.
                data.put("start_time", edit_start_time.getText().toString());
                data.put("leave_time", edit_leave_time.getText().toString());
                data.put("i_remark", edit_remark.getText().toString());
                Intent intent = new Intent(this, VisitorAddDetail.class);
                intent.putExtra("data", data.toString());
                intent.putExtra("aweek", aweek);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
