/*
 * Loads the day-plan entries for the company id kept in shared preferences, with work_type 3, and
 * shows them in a RecyclerView through AdapterDayPlainManager. Entries are split by state into an
 * unfinished list and a finished list, and each list is reversed. The same two list objects are
 * cleared and refilled on every load. The layout manager and adapter are built on the first
 * non-empty load and reused after that. delete() sends a DELETE request for one entry and reloads
 * once the user confirms the success dialog. onCreateView must run before getData or delete,
 * because that is where settings and retrofit are set.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javabeans.work_plain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class MyfareWorkManagerFragment extends Fragment {
    private SharedPreferences settings;
    private KProgressHUD hud;
    /**
     * Hosting activity, set by the second constructor or found in onCreateView; it can stay null
     * when the fragment sits in another activity, and then hide_calendar is skipped.
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity;
    private Retrofit retrofit;
    private RecyclerView recycler;
    private AdapterDayPlainManager adapter_1;
    private LinearLayoutManager manager_unfinish;
    /**
     * Only the contents of these lists change; the objects themselves are never replaced, and they
     * are what the adapter receives on each setItem call.
     */
    private ArrayList<HashMap<String, String>> unfinishdata = new ArrayList<>();
    private ArrayList<HashMap<String, String>> finishdata = new ArrayList<>();

    /**
     * The framework re-creates fragments through this no-argument constructor, which leaves the
     * activity field null until onCreateView looks it up.
     */
    public MyfareWorkManagerFragment() {
    }

    public MyfareWorkManagerFragment(MyfareDayPlainActivity MyfareDayPlainActivity) {
        this.MyfareDayPlainActivity = MyfareDayPlainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MyfareDayPlainActivity == null && getActivity() instanceof MyfareDayPlainActivity)
            MyfareDayPlainActivity = (MyfareDayPlainActivity) getActivity();
        View view = inflater.inflate(R.layout.work_plain, container, false);
        findviewbyid(view);
        // Must be set before getData, which reads the stored comid from these preferences.
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", 0);
        // Both getData and delete build their services from this instance, so neither can run
        // before the view is created.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.workplan.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        if (MyfareDayPlainActivity != null) {
            MyfareDayPlainActivity.hide_calendar(false);
        }
        getData();
        return view;
    }

    /**
     * Package-level entry point for a fresh load; delete's success dialog calls it once the user
     * confirms.
     */
    void reload_data() {
        getData();
    }


    /**
     * Clears both lists and the shown rows, then fetches the day plans and splits them into
     * unfinished and finished entries.
     */
    private void getData() {
        // A new HUD is shown for every load, and both callbacks below dismiss it, even when the
        // response has no usable body.
        hud = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
        unfinishdata.clear();
        finishdata.clear();
        // Hands the now-empty lists to an existing adapter, so old rows are not shown while the
        // request is in flight.
        if (adapter_1 != null) adapter_1.setItem(unfinishdata, finishdata);
        final ApiService apiService = retrofit.create(ApiService.class);
        // Needs a numeric comid in the preferences: if none is stored, the default "" makes
        // Integer.parseInt throw NumberFormatException before any request is sent.
        Call<work_plain> call = apiService.get_list(Integer.parseInt(settings.getString("comid", "")), 3);
        call.enqueue(new Callback<work_plain>() {
            @Override
            public void onResponse(Call<work_plain> call, Response<work_plain> response) {
                final work_plain work_plain = response.body();
                // On a non-2xx response or an empty body, the lists and the shown rows stay
                // cleared, and only the HUD is dismissed.
                if (response.isSuccessful() && work_plain != null && work_plain.getList() != null) {
                    // Each entry becomes a map of strings built with + "", so numbers become
                    // decimal text and a null field becomes the text "null" rather than a missing
                    // key.
                    for (int i = 0; i < work_plain.getList().size(); i++) {
                        final HashMap<String, String> hashMapdata = new HashMap<>();
                        hashMapdata.put("id", work_plain.getList().get(i).getId() + "");
                        hashMapdata.put("comid", work_plain.getList().get(i).getComid() + "");
                        hashMapdata.put("no", work_plain.getList().get(i).getNo() + "");
                        hashMapdata.put("wp_id", work_plain.getList().get(i).getWp_id() + "");
                        hashMapdata.put("year", work_plain.getList().get(i).getYear() + "");
                        hashMapdata.put("month", work_plain.getList().get(i).getMonth() + "");
                        hashMapdata.put("week", work_plain.getList().get(i).getWeek() + "");
                        hashMapdata.put("day", work_plain.getList().get(i).getDay() + "");
                        hashMapdata.put("bName", work_plain.getList().get(i).getBName() + "");
                        hashMapdata.put("author", work_plain.getList().get(i).getAuthor() + "");
                        hashMapdata.put("work_type", work_plain.getList().get(i).getWork_type() + "");
                        hashMapdata.put("info", work_plain.getList().get(i).getInfo() + "");
                        hashMapdata.put("result", work_plain.getList().get(i).getResult() + "");
                        hashMapdata.put("plan_cost", work_plain.getList().get(i).getPlan_cost() + "");
                        hashMapdata.put("file", work_plain.getList().get(i).getFile() + "");
                        hashMapdata.put("pic1", work_plain.getList().get(i).getPic1() + "");
                        hashMapdata.put("pic2", work_plain.getList().get(i).getPic2() + "");
                        hashMapdata.put("pic3", work_plain.getList().get(i).getPic3() + "");
                        hashMapdata.put("pic4", work_plain.getList().get(i).getPic4() + "");
                        hashMapdata.put("pic5", work_plain.getList().get(i).getPic5() + "");
                        hashMapdata.put("state", work_plain.getList().get(i).getState() + "");
                        hashMapdata.put("next_year", work_plain.getList().get(i).getNext_year() + "");
                        hashMapdata.put("next_month", work_plain.getList().get(i).getNext_month() + "");
                        hashMapdata.put("next_week", work_plain.getList().get(i).getNext_week() + "");
                        hashMapdata.put("next_day", work_plain.getList().get(i).getNext_day() + "");
                        hashMapdata.put("date", work_plain.getList().get(i).getDate() + "");
                        hashMapdata.put("type", work_plain.getList().get(i).getType() + "");
                        hashMapdata.put("del", work_plain.getList().get(i).getDel() + "");
                        hashMapdata.put("fileUrl", work_plain.getList().get(i).getFileUrl() + "");
                        hashMapdata.put("pic1Url", work_plain.getList().get(i).getPic1Url() + "");
                        // The pic2Url to pic5Url values are stored under the keys pic1Ur2 to
                        // pic1Ur5 exactly as written, and any reader of these maps must use those
                        // keys.
                        hashMapdata.put("pic1Ur2", work_plain.getList().get(i).getPic2Url() + "");
                        hashMapdata.put("pic1Ur3", work_plain.getList().get(i).getPic3Url() + "");
                        hashMapdata.put("pic1Ur4", work_plain.getList().get(i).getPic4Url() + "");
                        hashMapdata.put("pic1Ur5", work_plain.getList().get(i).getPic5Url() + "");
                        hashMapdata.put("origin_pic1", work_plain.getList().get(i).getOriginName().getPic1() + "");
                        hashMapdata.put("origin_pic2", work_plain.getList().get(i).getOriginName().getPic2() + "");
                        hashMapdata.put("origin_pic3", work_plain.getList().get(i).getOriginName().getPic3() + "");
                        hashMapdata.put("origin_pic4", work_plain.getList().get(i).getOriginName().getPic4() + "");
                        hashMapdata.put("origin_pic5", work_plain.getList().get(i).getOriginName().getPic5() + "");

                        // Only state 0 goes to the unfinished list and only state 1 to the
                        // finished list; an entry with any other state, for example 2, lands in
                        // neither list and is not shown.
                        if (work_plain.getList().get(i).getState() == 0) {
                            unfinishdata.add(hashMapdata);
                        } else if (work_plain.getList().get(i).getState() == 1) {
                            finishdata.add(hashMapdata);
                        }
                    }
                    // When both lists are empty, nothing here touches the view; an existing
                    // adapter already holds the cleared lists from the start of getData, and if no
                    // adapter exists yet none is created.
                    if (unfinishdata.size() > 0 || finishdata.size() > 0) {

                        //unfinishdata,finishdata 倒序
                        Collections.reverse(unfinishdata);
                        Collections.reverse(finishdata);

                        // The layout manager and divider are added only once, because adding the
                        // decoration on every reload would stack another divider under each row.
                        if (manager_unfinish == null) {
                            manager_unfinish = new LinearLayoutManager(getContext());
                            recycler.setLayoutManager(manager_unfinish);
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffff")));
                            dividerItemDecoration.setHeight(1);
                            recycler.addItemDecoration(dividerItemDecoration);
                        }
                        // The first non-empty load builds the adapter around the list objects and
                        // passes this fragment to it; later loads refresh it through setItem.
                        if (adapter_1 == null) {
                            adapter_1 = new AdapterDayPlainManager(getContext(), MyfareWorkManagerFragment.this, unfinishdata, finishdata);
                            recycler.setAdapter(adapter_1);
                        } else {
                            adapter_1.setItem(unfinishdata, finishdata);
                        }
                    }


                    final LinearLayoutManager manager;
                    int recycler_position = 0;
                    // A click position of -1 means no row to return to; any other value is read,
                    // then setClick_position() is called, and the list is scrolled there after the
                    // reload, for example back to row 4.
                    if (adapter_1 != null && adapter_1.getClick_position() != -1) {
                        manager = manager_unfinish;
                        recycler_position = adapter_1.getClick_position();
                        adapter_1.setClick_position();
                    } else {
                        manager = null;
                    }

                    if (recycler != null && manager != null) {
                        MyfareDayPlainActivity.MoveToPosition(manager, recycler, recycler_position);
                    }
                }
                if (hud != null) {
                    hud.dismiss();
                }
            }

            @Override
            public void onFailure(Call<work_plain> call, Throwable t) {
                // A network failure is only logged; the lists stay cleared and the view keeps
                // showing no rows.
                Log.v("response onFailure ", " " + t.getMessage());
                if (hud != null) {
                    hud.dismiss();
                }
            }
        });
    }

    private interface ApiService {
        /**
         * encoded = true sends the bracketed query names such as filter[comid] as written, without
         * percent-encoding them.
         */
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(@Query(value = "filter[comid]", encoded = true) int comid, @Query(value = "filter[work_type]", encoded = true) int type);
    }

    private void findviewbyid(View view) {
        recycler = view.findViewById(R.id.recycler);
    }

    /**
     * Deletes one entry by id and reports the result in a non-cancelable dialog; only the success
     * dialog triggers a reload.
     */
    public void delete(String id) {
        final ApiServiceDelete apiService = retrofit.create(ApiServiceDelete.class);
        Call<delete_response> call = apiService.delData(id);
        call.enqueue(new Callback<delete_response>() {
            @Override
            public void onResponse(Call<delete_response> call, Response<delete_response> response) {
                // The callback can arrive after the fragment is detached, and getString or
                // getContext would fail then, so it returns early.
                if (!isAdded()) return;
                delete_response delete_response = response.body();
                // Counts as success only when result is exactly "success"; the comparison is
                // case-sensitive, so "Success", a missing body or an empty result all show the
                // error dialog.
                if (delete_response == null || TextUtils.isEmpty(delete_response.getResult()) || !TextUtils.equals(delete_response.getResult(), "success")) {
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.wrong))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                }
                            })
                            .show();

                } else {

                    // The reload waits for the confirm button, so the list refreshes only after
                    // the user dismisses the message.
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    reload_data();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<delete_response> call, Throwable t) {
                if (!isAdded()) return;
                // A transport failure shows the same error dialog as a rejected delete, and the
                // list is not reloaded.
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.wrong))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        })
                        .show();

            }
        });
    }

    private interface ApiServiceDelete {
        /**
         * The id string fills the {id} segment of the path.
         */
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}", hasBody = true)
        Call<delete_response> delData(@Path("id") String id);
    }

    /**
     * Body of the delete response, filled from the JSON by the Gson converter.
     */
    class delete_response {
        private String result;        //success

        private String message;

        /**
         * A null or empty result comes back as "", so callers never receive null.
         */
        public String getResult() {
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Returns "" in place of a null or empty message, in the same way as getResult.
         */
        public String getMessage() {
            if (TextUtils.isEmpty(message)) {
                return "";
            }
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
