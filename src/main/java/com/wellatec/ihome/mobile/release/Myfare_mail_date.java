/*
 * A screen that loads the user's packages in the received or unreceived state from a remote API
 * and shows them as one row per day with a count for each. onCreate reads the mode from the intent
 * and posts the request. initVolleyCallback's success handler tallies the rows by day into the
 * date map and builds the adapter. The two date pickers feed onDateSet, which calls searchDate to
 * refilter that map into search_mList and push it to the same adapter. Tapping a row opens the
 * list screen for that day, and this screen only ever reads the shared preferences store, except
 * in the unreceived mode.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.wellatec.callback.Htmlcallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseDialogActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class Myfare_mail_date extends BaseDialogActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * Built by initVolleyCallback, which must run before mVolleyService is created so the service
     * gets a non-null callback.
     */
    Htmlcallback mResultCallback = null;
    Callhttpback mVolleyService;
    ProgressDialog mProgressDialog;
    SharedPreferences settings;
    TextView title, textStartRange, textEndRange, textCount;
    /**
     * Day key in yyyy-MM-dd form mapped to the number of rows whose relevant timestamp falls on
     * that day; filled by the success callback and read by searchDate.
     */
    HashMap<String, Integer> date = new HashMap<>();
    /**
     * Holds the row map most recently built in the success loop; each row gets a fresh map that is
     * then added to mList.
     */
    HashMap<String, String> item;
    /**
     * Every accepted row from the last response; only its size and emptiness are read on this
     * screen.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * The subset of date that falls inside the picked range, rebuilt from empty on each searchDate
     * call.
     */
    HashMap<String, Integer> search_mList = new HashMap<>();

    ImageView back;

    RecyclerView recycle;
    RecyclerViewAdapter recyclerViewAdapter = null;

    /**
     * pstate is the state code sent to the API: "0" for unreceived, "1" for received, and empty
     * for any other type extra.
     */
    String goback = "0", pstate = "", mail_type = "";

    /**
     * Reads the mode, sets the title, optionally tints the background, posts the package request
     * with a progress dialog, and wires the back button and both date pickers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_date);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        SharedPreferences.Editor editor = settings.edit();
        // The stored xno3 must be a numeric string; Integer.valueOf throws on anything else.
        int x = Integer.valueOf(settings.getString("xno3", "0"));

        findviewbyid();

        Intent intent = this.getIntent();
        // Needs extras carrying "type"; a missing type makes the switch below throw on null.
        goback = intent.getExtras().getString("goback");
        mail_type = intent.getExtras().getString("type");


        switch (mail_type) {
            case "unreceived":
                title.setText(getString(R.string.not_receive_mail));
                pstate = "0";

                // Algebraically x - (x - s) equals s, so xno3 becomes the sum of the three stored
                // counts; for example x=10 with counts 2, 1 and 3 gives 10 - (10 - 6) = 6.
                x = x - (x - (Integer.parseInt(settings.getString("unreaditem", "0")) + Integer.parseInt(settings.getString("unreadzeny", "0")) + Integer.parseInt(settings.getString("alreadyreadMail", "0"))));
                editor.putString("xno3", String.valueOf(x));
                editor.putString("xno3t", "0");
                editor.apply();

                break;
            case "received":
                title.setText(getString(R.string.already_receive_mail));
                pstate = "1";
                break;
        }

        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_mail_date.this);


        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout2);

        // An empty background_color keeps the layout colour; a non-empty one must be a format
        // Color.parseColor accepts, or it throws.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        try {
            progressDialog(this);
            JSONObject sendObj = new JSONObject();
            sendObj.put("version", "1");
            sendObj.put("comid", settings.getString("comid", ""));
            sendObj.put("iintid", settings.getString("iintid", ""));
            // data is sent as a string that holds JSON rather than as a nested object; ptype asks
            // for types 1 through 6, which matches the ptype <= 6 filter in the callback.
            sendObj.put("data", "{\"pstate\":\"" + pstate + "\",\"hid\":\"" + settings.getString("hid", "") + "\"," +
                    "\"iit2\":\"" + settings.getString("iintid", "") + "\",\"ptype\":\"1,2,3,4,5,6\" ,\"custid\": \"" + settings.getString("custid", "") + "\" }");

            // The "package" tag comes back as requestType, which the callback does not check.
            mVolleyService.postDataVolley("package", "https://service.example/icmc/index.php/api/mail-reg/get-package-data", sendObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        back.setOnClickListener(v -> finish());

        // Both pickers share this activity as listener and differ only in the tag given to show,
        // which onDateSet uses to tell them apart.
        textStartRange.setOnClickListener(v -> new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(Myfare_mail_date.this)
                .setDateRange(null, null)
                .setThemeCustom(R.style.date_picker)
                .show(getSupportFragmentManager(), "time_start"));

        textEndRange.setOnClickListener(v -> new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(Myfare_mail_date.this)
                .setDateRange(null, null)
                .setThemeCustom(R.style.date_picker)
                .show(getSupportFragmentManager(), "time_end"));
    }

    /**
     * Binds the header and list views; must run before any of these fields are used in onCreate.
     */
    private void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        textStartRange = (TextView) findViewById(R.id.textStartRange);
        textEndRange = (TextView) findViewById(R.id.textEndRange);
        textCount = (TextView) findViewById(R.id.textCount);
        recycle = (RecyclerView) findViewById(R.id.recycle);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // Month is zero-based from the picker, hence the +1, and both parts are padded so the
        // string matches the yyyy-MM-dd keys in date and sorts correctly as text.
        String date = year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth));

        // Picks the start or end branch by whether the dialog's string form contains the start
        // tag; any other dialog falls to the end branch.
        if (dialog.toString().contains("time_start")) {
            // With the other end still empty the date is only stored and no filtering runs, so
            // searchDate is reached only when both fields hold a date.
            if (TextUtils.isEmpty(textEndRange.getText().toString()))
                textStartRange.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
            else if (FnToolTime.isDate2Bigger(date, textEndRange.getText().toString())) {
                textStartRange.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
                searchDate();
            } else {
                new AlertDialog.Builder(Myfare_mail_date.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage("開始時間不得大於結束時間")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog1, id) -> {

                        })
                        .show();
            }

        } else {
            if (TextUtils.isEmpty(textStartRange.getText().toString()))
                textEndRange.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
            else if (FnToolTime.isDate2Bigger(textStartRange.getText().toString(), date)) {
                textEndRange.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
                searchDate();
            } else {
                new AlertDialog.Builder(Myfare_mail_date.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage("結束時間不得小於開始時間")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog1, id) -> {
                        })
                        .show();
            }
        }

    }

    /**
     * Keeps every day in date that FnToolTime.isEffectiveDate accepts for the picked start and
     * end, sums their counts, and shows the result; a key that fails to parse is skipped.
     */
    private void searchDate() {
        search_mList.clear();

        String stdate = textStartRange.getText().toString();
        String endate = textEndRange.getText().toString();

        int total = 0;

        for (Map.Entry<String, Integer> m : date.entrySet()) {

            // A new formatter per entry; the start and end strings are reparsed on every pass of
            // the loop.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date dt = sdf2.parse(m.getKey());
                Date st = sdf2.parse(stdate);
                Date ed = sdf2.parse(endate);

                if (dt != null && st != null && ed != null) {
                    if (FnToolTime.isEffectiveDate(dt, st, ed)) {
                        search_mList.put(m.getKey(), m.getValue());
                        total += m.getValue();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // total is the sum of the per-day counts kept, not the number of days.
        textCount.setText(new StringBuilder().append("共").append(total).append("筆"));

        // The adapter is null until a response with at least one row arrives, so before that only
        // the count and empty image change.
        if (recyclerViewAdapter != null) {
            // yyyy-MM-dd keys sort as text in date order, so the filtered list shows oldest first,
            // unlike the newest-first order of the first load.
            Map<String, Integer> new_map2 = new TreeMap<>((o1, o2) -> o1.toString().compareTo(o2.toString()));
            new_map2.putAll(search_mList);
            recyclerViewAdapter.setItem(new_map2);
        }

        ImageView imageView2 = findViewById(R.id.no_image);
        // The empty image shows whenever no row falls in range.
        if (total > 0)
            imageView2.setVisibility(View.GONE);
        else
            imageView2.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the callback that turns the response into per-day counts and row maps, or shows a
     * disconnect dialog on error.
     */
    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Dismissed first so the dialog closes even if parsing below fails.
                    cancelProgressDialog();

                    mList.clear();
                    JSONObject obj = new JSONObject(response);
                    try {

                        // Any status other than success leaves the list untouched; msg is itself a
                        // JSON array encoded as a string and parsed a second time.
                        if (obj.getString("status").equals("success")) {
                            JSONArray arr = new JSONArray(obj.getString("msg"));

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject line = arr.getJSONObject(i);
                                String ptype = line.getString("ptype");
                                String intcode = line.getString("intcode");
                                // Rows with ptype above 6 are neither counted nor listed; a
                                // non-numeric ptype throws and the inner catch ends the loop for
                                // the rest of the rows.
                                if (Integer.parseInt(ptype) <= 6) {

                                    // Unreceived rows are grouped by arrival time and all other
                                    // modes by release time.
                                    String m_date = TextUtils.equals(pstate, "0") ? "rec_datetime" : "release_datetime";

                                    // The day key is the part before the first space, so a value
                                    // such as "YYYY-MM-DD hh:mm:ss" is counted under "YYYY-MM-DD";
                                    // the first sighting stores 1 and later ones add 1.
                                    if (!date.containsKey(line.getString(m_date).split(" ")[0])) {
                                        date.put(line.getString(m_date).split(" ")[0], 1);
                                    } else {
                                        date.put(line.getString(m_date).split(" ")[0], date.get(line.getString(m_date).split(" ")[0]) + 1);
                                    }

                                    item = new HashMap<>();
                                    item.put("extcode", line.getString("extcode"));
                                    item.put("rec_datetime", line.getString("rec_datetime"));
                                    // A release time sent as the text "null" is stored as an empty
                                    // string.
                                    item.put("release_datetime", line.getString("release_datetime").equals("null") ? "" : line.getString("release_datetime"));
                                    item.put("receiver", line.getString("receiver"));
                                    item.put("hid_r", line.getString("hid"));
                                    // Holds the hid and the receiver together, joined by a single
                                    // space.
                                    item.put("hid_rec", line.getString("hid") + " " + line.getString("receiver"));
                                    item.put("item_storage_type", line.getString("item_storage_type"));

                                    String hide_item = "";
                                    // Maps intcode 0, 1 and 2 to direction labels; any other code
                                    // is stored as an empty label.
                                    switch (intcode) {
                                        case "0":
                                            hide_item = "外->住戶";
                                            break;
                                        case "1":
                                            hide_item = "住戶->外";
                                            break;
                                        case "2":
                                            hide_item = "住戶->住戶";
                                            break;
                                    }
                                    item.put("ptype", ptype);
                                    item.put("intcode", hide_item);
                                    item.put("is_privacy", line.optString("is_privacy"));
                                    item.put("overdue", line.optString("overdue"));
                                    //隱私
                                    item.put("sender_privacy", line.optString("sender_privacy"));
                                    item.put("receiver_privacy", line.optString("receiver_privacy"));

                                    mList.add(item);
                                }
                            }

                            // With no accepted rows the empty image shows and no adapter is made,
                            // which keeps recyclerViewAdapter null for searchDate.
                            if (mList.size() == 0) {
                                ImageView image = findViewById(R.id.no_image);
                                image.setVisibility(View.VISIBLE);
                            } else {
                                // Reverse text order puts the newest day first.
                                Map<String, Integer> new_map = new TreeMap<>((o1, o2) -> o2.toString().compareTo(o1.toString()));
                                new_map.putAll(date);

                                // On first load the header counts rows, which equals the sum of
                                // the per-day counts in date.
                                textCount.setText(new StringBuilder().append("共").append(mList.size()).append("筆"));

                                recycle.setLayoutManager(new LinearLayoutManager(Myfare_mail_date.this));
                                recyclerViewAdapter = new RecyclerViewAdapter(Myfare_mail_date.this, new_map);
                                recycle.setAdapter(recyclerViewAdapter);


                                // Adds a white divider 10 high between day rows.
                                DividerItemDecoration divider = new DividerItemDecoration(Myfare_mail_date.this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
                                divider.setHeight(10);
                                recycle.addItemDecoration(divider);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }

    /**
     * Shows a cancellable progress dialog that both callback paths close through
     * cancelProgressDialog.
     */
    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a one-button alert; an error while building or showing it is printed and dropped.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
            });
            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows one row per day key with its count; row order is the iteration order of the map it is
     * given.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private Map<String, Integer> data;

        RecyclerViewAdapter(Context context, Map<String, Integer> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Swaps in a new day map and redraws every row.
         */
        void setItem(Map<String, Integer> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_date_list, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                int pos = 0;
                for (Map.Entry<String, Integer> m : data.entrySet()) {
                    if (position == pos) {
                        String key = m.getKey();
                        int value = m.getValue();

                        ((ItemViewHolder) holder).textCount.setText(new StringBuilder().append(value).append("筆"));
                        ((ItemViewHolder) holder).textDate.setText(key);
                        break;
                    }
                    pos++;
                }

                // The date for the next screen is read from the row's text view when tapped, so it
                // is always the day this holder last showed.
                holder.itemView.setOnClickListener(v -> {

                    Intent intent = new Intent();
                    intent.setClass(context, Myfare_mail_list.class);
                    intent.putExtra("type", mail_type);
                    // The list screen is opened with goback "1" together with this screen's mail
                    // type and the tapped day.
                    intent.putExtra("goback", "1");
                    intent.putExtra("date", ((ItemViewHolder) holder).textDate.getText().toString());
                    context.startActivity(intent);

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textDate, textCount;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                textDate = itemView.findViewById(R.id.textDate);
                textCount = itemView.findViewById(R.id.textCount);
            }
        }

    }


}
