/*
 * Lets the user pick a category and an optional date range, then hands them back to the caller as
 * activity-result extras. The category list is "全部" followed by the names passed in the "type"
 * extra. The two date pickers fill startDate and endDate, and the search button checks them before
 * returning RESULT_OK with "startDate", "endDate" and "type".
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class ActivityNewsFilter extends BaseActivity {

    NiceSpinner spinnerType;
    TextView textStartDate, textEndDate, textSearch;
    ImageView back;
    /**
     * Both stay empty until a date is picked; ActivityNewsList treats an empty pair as no date
     * filter.
     */
    String startDate = "", endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);

        findviewbyid();

        // "全部" is always entry zero, and ActivityNewsList treats that name as matching every
        // category.
        List <String> type = new LinkedList<>(Arrays.asList("全部"));
        type.addAll(getIntent().getStringArrayListExtra("type"));
        spinnerType.attachDataSource(type);

        back.setOnClickListener((view) -> {
            finish();
        });

        textStartDate.setOnClickListener((view) -> {
            // The picker opens on today's date each time, not on a previously chosen date.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(ActivityNewsFilter.this,
                    DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                    (view1, year1, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, so picking the third month gives 3. The shown
                        // text passes the month through FnToolString.FnStringAddZero, while
                        // startDate keeps the plain number.
                        String text = year1 + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + dayOfMonth;

                        startDate = year1+"-"+(monthOfYear + 1)+"-"+dayOfMonth;

                        textStartDate.setText(text);
                    }, year, month, day).show();

        });
        textEndDate.setOnClickListener((view) -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(ActivityNewsFilter.this,
                    DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                    (view1, year1, monthOfYear, dayOfMonth) -> {
                        String text = year1 + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + dayOfMonth;
                        endDate = year1+"-"+(monthOfYear + 1)+"-"+dayOfMonth;

                        textEndDate.setText(text);
                    }, year, month, day).show();
        });


        textSearch.setOnClickListener((view)->{

            // This parses as (both empty) || isDate2Bigger(startDate, endDate), so an empty range
            // skips the date check and any other pair must pass it.
            if(startDate.isEmpty() && endDate.isEmpty() || FnToolTime.isDate2Bigger(startDate, endDate)) {
                Intent intent = new Intent();
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate", endDate);
                // The category is sent as its name, looked up by the spinner's selected index in
                // the same list the spinner was given.
                intent.putExtra("type", type.get(spinnerType.getSelectedIndex()));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // When the check fails, the screen stays open with the chosen values so the user
                // can change them.
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.起始日期不得大於結束日期))
                        .setPositiveButton(getString(R.string.confirm), null).show();
            }


        });

    }

    private void findviewbyid() {
        back = (ImageView) findViewById (R.id.back);
        spinnerType = (NiceSpinner) findViewById(R.id.spinnerType);
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textEndDate = (TextView) findViewById(R.id.textEndDate);
        textSearch = (TextView) findViewById(R.id.textSearch);
    }

}
