/*
 * Lists one day's resident work items from the server inside MyfareDayPlainActivity and adds new
 * items with attachments. getData requests the items for year/month/day through Retrofit and sorts
 * each one into nowrite, no_finish or finish. set_recyclerview_data then shows the list chosen by
 * show_type, and the host activity's hide_hud is called with the formatted date. The file picker
 * adds rows to adapter_file, and upload sends the text fields and those files as multipart, then
 * reloads the day on success. settings and retrofit exist only after onCreateView, which makes the
 * first request; to change the date, call setData before getData or reload_data.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainADD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.work_plain;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import tool.FnToolString;
import tool.FnUriFile;
import tool.ProgressRequestBody;

/**
 * 我的工作計畫 (第一頁): 所選日期的住戶工作項目, 依 未填寫/未完成/已完成 顯示, 並可新增一筆附檔案的項目
 */
public class MyfareWorkPlainFragment extends Fragment {

    private static final int PICK_FILE = 1;
    /**
     * The host screen. It is set by the constructor or taken from getActivity in onCreateView, and
     * it is called for hide_hud, onError, the author name and the upload body.
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity;
    private SharedPreferences settings;
    private Retrofit retrofit;
    private RecyclerView recycler;
    private EditText edit_info;
    private AdapterDayPlainADD adapter_file;
    /**
     * month is 0-based, as in Calendar; show_type is kept so a reload shows the same tab again.
     */
    private int year, month, day, show_type = 0;
    /**
     * These lists are reused. Every server response clears and refills them, and PlainAdapter
     * shows one of them directly.
     */
    private final ArrayList<HashMap<String, String>> nowrite = new ArrayList<>(), no_finish = new ArrayList<>(), finish = new ArrayList<>();

    public MyfareWorkPlainFragment() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The default date is today.
        setData(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public MyfareWorkPlainFragment(MyfareDayPlainActivity MyfareDayPlainActivity) {
        this();
        this.MyfareDayPlainActivity = MyfareDayPlainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers the system recreating the fragment through the no-argument constructor, which
        // leaves the host field unset.
        if (MyfareDayPlainActivity == null && getActivity() instanceof MyfareDayPlainActivity)
            MyfareDayPlainActivity = (MyfareDayPlainActivity) getActivity();
        View view = inflater.inflate(R.layout.work_plain_add, container, false);
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", 0);
        retrofit = new Retrofit.Builder().baseUrl("https://portal.example").addConverterFactory(GsonConverterFactory.create()).build();
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        edit_info = view.findViewById(R.id.edit_info);
        RecyclerView recycler_file = view.findViewById(R.id.recycler_file);
        recycler_file.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts with no attachments; onActivityResult adds them.
        recycler_file.setAdapter(adapter_file = new AdapterDayPlainADD(getContext(), new ArrayList<HashMap<String, String>>()));
        view.findViewById(R.id.btn_file).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE);
        });
        view.findViewById(R.id.btn_send).setOnClickListener(v -> upload());
        getData(year, month, day);
        return view;
    }

    /** 讀取 year 年 month+1 月 day 日的住戶工作項目 (month 從 0 起算) */
    public void getData(int year, int month, int day) {
        // Builds the display date passed to hide_hud, converting the 0-based month to a calendar
        // month.
        final String date = year + "年" + FnToolString.FnStringAddZero(String.valueOf(month + 1)) + "月" + FnToolString.FnStringAddZero(String.valueOf(day)) + "日";
        // The stored "comid" must be numeric; with the empty default, parseInt throws before the
        // request is sent. work_type 1 matches the type that upload posts.
        retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid", "")), 1, year, month + 1, day)
                .enqueue(new Callback<work_plain>() {
                    @Override
                    public void onResponse(Call<work_plain> call, Response<work_plain> response) {
                        // The lists are cleared on any response, including an error or an empty
                        // body, so the previous day's items never remain.
                        nowrite.clear();
                        no_finish.clear();
                        finish.clear();
                        work_plain plain = response.body();
                        if (response.isSuccessful() && plain != null && plain.getList() != null) {
                            for (work_plain.ListBean item : plain.getList()) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", item.getId());
                                map.put("info", item.getInfo());
                                map.put("state", item.getState() + "");
                                map.put("release", item.getYear() + "年" + item.getMonth() + "月" + item.getDay() + "日");
                                // An empty next_year means the item has not been carried out yet,
                                // so the placeholder text is shown.
                                map.put("finishDate", TextUtils.isEmpty(item.getNext_year()) ? "尚未執行" : item.getNext_year() + "年" + item.getNext_month() + "月" + item.getNext_day() + "日");
                                // State 1 always counts as finished; otherwise an empty result
                                // means not yet filled in, and a non-empty result means not
                                // finished. For example, state 0 with result "" goes to nowrite.
                                if (item.getState() == 1) finish.add(map);
                                else if (TextUtils.isEmpty(item.getResult())) nowrite.add(map);
                                else no_finish.add(map);
                            }
                        }
                        // Shows the same tab the user had open.
                        set_recyclerview_data(show_type);
                        MyfareDayPlainActivity.hide_hud(date);
                    }

                    @Override
                    public void onFailure(Call<work_plain> call, Throwable t) {
                        Log.v("response onFailure ", " " + t.getMessage());
                        // On a network failure the lists keep their previous contents and the view
                        // is not rebuilt.
                        MyfareDayPlainActivity.hide_hud(date);
                    }
                });
    }

    public void setData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** 0: 未填寫, 1: 未完成, 2: 已完成 */
    public void set_recyclerview_data(int type) {
        // Any type other than 0 or 1 shows the finished list; a new adapter is created over the
        // chosen shared list on each call.
        show_type = type;
        if (recycler != null)
            recycler.setAdapter(new PlainAdapter(type == 0 ? nowrite : type == 1 ? no_finish : finish));
    }

    /**
     * The same date as getData, joined with hyphens and with the month converted to 1-based.
     */
    public String get_date() {
        return year + "-" + FnToolString.FnStringAddZero(String.valueOf(month + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(day));
    }

    void reload_data() {
        // Before onCreateView retrofit is null, so the reload is skipped; onCreateView loads the
        // data itself.
        if (retrofit != null)
            getData(year, month, day);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A file URI gives its path directly; other URIs go through FnUriFile, and a null
            // result adds nothing.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : FnUriFile.Companion.pathFromInputStreamUri(getContext(), uri);
            if (path == null) return;
            HashMap<String, String> map = new HashMap<>();
            map.put("path", path);
            map.put("name", new File(path).getName());
            // The extension check works on the lower-cased path, so "A.JPG" is marked "0" (image)
            // and "doc.pdf" is marked "1" (other file).
            map.put("file", path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)$") ? "0" : "1");
            // Appends to the adapter's current list and hands that list back through setItem.
            ArrayList<HashMap<String, String>> items = adapter_file.getData();
            items.add(map);
            adapter_file.setItem(items);
        }
    }

    /** 新增一筆住戶工作項目: 內容與附件 (圖片 pic1..pic5, 其他檔案 file) 以 ProgressRequestBody 上傳 */
    private void upload() {
        HashMap<String, RequestBody> fields = new HashMap<>();
        // Flat key/value pairs: each even index is a field name and the next index is its value.
        // All are sent as text/plain, with the month converted to 1-based.
        String[] values = {"comid", settings.getString("comid", ""), "work_type", "1", "year", year + "", "month", (month + 1) + "",
                "day", day + "", "info", edit_info.getText().toString(), "plan_cost", "0"};
        for (int i = 0; i < values.length; i += 2)
            fields.put(values[i], RequestBody.create(values[i + 1], MediaType.parse("text/plain")));
        if (MyfareDayPlainActivity.getWork_plain_user_info() != null)
            fields.put("author", RequestBody.create(MyfareDayPlainActivity.getWork_plain_user_info().getName() + "", MediaType.parse("text/plain")));
        List<MultipartBody.Part> files = new ArrayList<>();
        int pic = 0;
        for (HashMap<String, String> item : adapter_file.getData()) {
            File file = new File(item.get("path"));
            // Images are numbered in order as pic1, pic2 and so on, while every non-image file
            // uses the part name "file".
            String name = TextUtils.equals(item.get("file"), "1") ? "file" : "pic" + (++pic);
            // Images after the fifth are skipped; for example, with seven images only pic1 to pic5
            // are sent. Non-image files are never skipped.
            if (pic > 5 && !name.equals("file")) continue;
            // Each file is wrapped in a ProgressRequestBody together with its media type and the
            // host activity.
            files.add(MultipartBody.Part.createFormData(name, file.getName(), new ProgressRequestBody(file, TextUtils.equals(item.get("file"), "1") ? "application/octet-stream" : "image/*", MyfareDayPlainActivity)));
        }
        retrofit.create(ApiServiceAdd.class).add(fields, files).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // On success the text and attachments are cleared and the day is reloaded, so the
                // new item shows up.
                if (response.isSuccessful()) {
                    edit_info.setText("");
                    adapter_file.setItem(new ArrayList<HashMap<String, String>>());
                    reload_data();
                } else {
                    // A non-success HTTP status and a network failure both end in the host's
                    // onError.
                    MyfareDayPlainActivity.onError();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                MyfareDayPlainActivity.onError();
            }
        });
    }

    private interface ApiService {
        /**
         * encoded = true sends the bracketed filter names exactly as written.
         */
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(@Query(value = "filter[comid]", encoded = true) int comid, @Query(value = "filter[work_type]", encoded = true) int work_type,
                                  @Query(value = "filter[year]", encoded = true) int year, @Query(value = "filter[month]", encoded = true) int month, @Query(value = "filter[day]", encoded = true) int day);
    }

    private interface ApiServiceAdd {
        /**
         * The same path as the list request, but sent as a multipart POST.
         */
        @Multipart
        @POST("/mobile_api/work_info/v1/days")
        Call<Object> add(@PartMap HashMap<String, RequestBody> fields, @Part List<MultipartBody.Part> files);
    }

    /** 一列一個項目, 點選開啟執行紀錄 */
    private class PlainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<HashMap<String, String>> items;

        PlainAdapter(ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses Android's built-in two-line row: text1 shows the item's content and text2 shows
            // its execution date.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HashMap<String, String> item = items.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.get("info"));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.get("finishDate"));
            holder.itemView.setOnClickListener(v -> {
                Intent dayplan = new Intent(getContext(), MyfareDayPlainSecond.class);
                dayplan.putExtra("main_title", getString(R.string.resident_work));
                dayplan.putExtra("title", "項目內容");
                dayplan.putExtra("id", item.get("id"));
                dayplan.putExtra("state", item.get("state"));
                dayplan.putExtra("desc", item.get("info"));
                dayplan.putExtra("release", item.get("release"));
                dayplan.putExtra("finishDate", item.get("finishDate"));
                // The activity, not the fragment, starts the detail screen with request code 10,
                // so the result is delivered to the activity.
                getActivity().startActivityForResult(dayplan, 10);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
