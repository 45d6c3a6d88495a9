/*
 * Shows the execution records of one work item from a work_plain_second bean. While state is not
 * "1", it adds a trailing footer row with an input box and two buttons. Record rows are view type
 * 0 and the footer type 1. A long press on a record sends a DELETE and removes the record locally
 * when the server answers result success. The footer buttons post the typed text with new state 0
 * or 1; on success the returned id and mission_date become a new record at the end, and a finish
 * flips state to "1" so the footer disappears. UploadCallbacks hear onFinish after an accepted
 * change, and onError when a request fails or a change is refused.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.R;

import java.util.HashMap;

import javabeans.work_plain_second;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tool.ProgressRequestBody;

/**
 * 工作項目的執行紀錄: 每列一筆 (長按刪除), 項目未完成時最後一列可新增執行結果或完成工作
 */
public class AdapterDayPlainSecond extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final work_plain_second data;
    /**
     * "1" means the item is finished; any other value, null included, keeps the footer. Not final
     * because change_state sets it.
     */
    private String state;
    private final ProgressRequestBody.UploadCallbacks callbacks;
    private final SharedPreferences settings;
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("https://portal.service.example").addConverterFactory(GsonConverterFactory.create()).build();

    public AdapterDayPlainSecond(Context context, work_plain_second data, String state, ProgressRequestBody.UploadCallbacks callbacks) {
        this.context = context;
        this.data = data;
        this.state = state;
        this.callbacks = callbacks;
        // Read at request time for the comid field; a missing key sends "".
        settings = context.getSharedPreferences("MYFARE_MOBILE", 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 records gives positions 0 to 2 type 0 and position 3, the footer, type 1.
        return position < data.getList().size() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 3 records with state "0" gives 4 rows, and with state "1" gives 3 rows.
        return data.getList().size() + (TextUtils.equals(state, "1") ? 0 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.work_plain_second_items : R.layout.work_plain_second_footer, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final View v = holder.itemView;
        // Only type 0 positions index into the record list; the footer position equals its size
        // and would be out of range there.
        if (getItemViewType(position) == 0) {
            final work_plain_second.ListBean item = data.getList().get(position);
            ((TextView) v.findViewById(R.id.textDate)).setText(item.getMission_date());
            ((TextView) v.findViewById(R.id.textDesc)).setText(item.getInfo());
            v.setOnLongClickListener(view -> {
                // The request is sent as soon as the long press happens, and the row stays until
                // the server replies.
                retrofit.create(ApiServiceDelete.class).delData(item.getId()).enqueue(new Callback<HashMap<String, String>>() {
                    @Override
                    public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                        // The bean object is removed rather than a saved index, so records added
                        // or removed while the request was pending do not change which entry goes.
                        // A reply without success does nothing and calls no callback.
                        if (response.body() != null && TextUtils.equals(response.body().get("result"), "success")) {
                            data.getList().remove(item);
                            // Rebinding every row also rebinds the footer, whose position has
                            // shifted by one.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                        callbacks.onError();
                    }
                });
                return true;
            });
        } else {
            final EditText edit_info = v.findViewById(R.id.edit_info);
            // The text is read at click time, so whatever is typed when the button is pressed is
            // sent.
            v.findViewById(R.id.btn_update).setOnClickListener(view -> change_state(edit_info.getText().toString(), 0));
            v.findViewById(R.id.btn_finish).setOnClickListener(view -> change_state(edit_info.getText().toString(), 1));
        }
    }

    /** 送出執行結果 (state 0) 或完成工作 (state 1), 成功後加入列表 */
    private void change_state(final String info, final int new_state) {
        // The work item's id is the "id" extra of the hosting Activity's launching Intent, the
        // same key AdapterDayPlainCommittee fills.
        final String dp_id = ((Activity) context).getIntent().getStringExtra("id");
        retrofit.create(ApiServiceChangeState.class).change_state(dp_id, settings.getString("comid", ""), info, new_state)
                .enqueue(new Callback<HashMap<String, String>>() {
                    @Override
                    public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                        if (response.body() != null && TextUtils.equals(response.body().get("result"), "success")) {
                            // state must change before notifyDataSetChanged so getItemCount
                            // already leaves out the footer when the list is redrawn.
                            if (new_state == 1) state = "1";
                            // The record mixes server values (id, mission_date) with local ones;
                            // new_state becomes a string, e.g. 1 becomes "1".
                            data.getList().add(new work_plain_second.ListBean(response.body().get("id"), dp_id, response.body().get("mission_date"), info, new_state + ""));
                            notifyDataSetChanged();
                            callbacks.onFinish();
                        } else {
                            callbacks.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                        callbacks.onError();
                    }
                });
    }

    /**
     * A form-encoded POST with fields id, comid, info and state, where state is sent as an int.
     */
    private interface ApiServiceChangeState {
        @FormUrlEncoded
        @POST("/mobile_api/work_info/v1/day-updates")
        Call<HashMap<String, String>> change_state(@Field("id") String id, @Field("comid") String comid, @Field("info") String info, @Field("state") int state);
    }

    /**
     * The record id is placed in the path; no body parameter is declared.
     */
    private interface ApiServiceDelete {
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/day-missions/{id}", hasBody = true)
        Call<HashMap<String, String>> delData(@Path("id") String id);
    }
}
