/*
 * Fetches work records for the community id kept in shared preferences and shows them, in reversed
 * order, in a RecyclerView. onCreateView builds the Retrofit client and starts getData. getData
 * clears the shared data list, requests the records, flattens each one into a map of strings, and
 * installs an AdapterDayPlainCommittee that is handed both this fragment and that same list.
 * delete sends a DELETE request for one record; on a "success" result, confirming the dialog calls
 * reload_data, which runs getData again. A progress HUD is shown for each load and dismissed in
 * both of its callbacks.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainCommittee;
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

public class MyfareWorkCommitteeFragment extends Fragment {
    /**
     * Set by the one-argument constructor, or recovered in onCreateView from the hosting activity;
     * it stays null when the host is some other activity.
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity;
    /**
     * Built only in onCreateView, so getData and delete need the view to have been created first.
     */
    private Retrofit retrofit;
    /**
     * One list instance for the fragment's lifetime: each adapter gets this same reference, and
     * getData clears and refills it in place rather than replacing it.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Read in getData for the "comid" key; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences settings = null;
    private RecyclerView recycler;
    /**
     * Replaced by a new HUD on every getData call; each response or failure callback dismisses it.
     */
    private KProgressHUD hud;
    private ConstraintLayout layout;
    private TextView textBackground;

    public MyfareWorkCommitteeFragment() {
    }

    /**
     * The activity given here is not kept across recreation, because a fragment restored by the
     * framework goes through the no-argument constructor.
     */
    public MyfareWorkCommitteeFragment(MyfareDayPlainActivity MyfareDayPlainActivity) {
        this.MyfareDayPlainActivity = MyfareDayPlainActivity;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Covers the no-argument constructor and restored fragments: the activity reference is
        // taken from the host when it has the expected type.
        if (MyfareDayPlainActivity == null && getActivity() instanceof MyfareDayPlainActivity)
            MyfareDayPlainActivity = (MyfareDayPlainActivity) getActivity();
        android.view.View view = inflater.inflate(R.layout.work_plain, container, false);
        findviewbyid(view);
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", 0);

        layout =view.findViewById(R.id.constraint_main);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Without a matching host activity, the calendar call is skipped and the list still loads.
        if (null != MyfareDayPlainActivity) {
            MyfareDayPlainActivity.hide_calendar(false);
        }
        getData();
        return view;
    }

    /**
     * Called when the user confirms the delete-success dialog, so the list shows the server's
     * state after the deletion.
     */
    void reload_data() {
        getData();
    }

    private void getData() {
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Cleared before the request so a reload does not add to the previous rows; if the request
        // fails, the list stays empty. The shown adapter holds this list, so it is told at once.
        data.clear();
        if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
        // The stored "comid" must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. The filter values 2 and 0 are fixed for every load.
        retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid", "")),2,0)
                .enqueue(new Callback<work_plain>() {
                    @Override
                    public void onResponse(Call<work_plain> call, Response<work_plain> response) {
                        // Retrofit leaves body() null for a non-2xx response, which is why both
                        // the status and the body are checked before use.
                        work_plain plain = response.body();
                        if (response.isSuccessful()) {
                            if (null != plain && null != plain.getList()) {
                                for (int i = 0; i < plain.getList().size(); i++) {
                                    // Each value is built with +"", so a null field turns into the
                                    // four-character text "null" rather than a missing key.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", plain.getList().get(i).getId()+"");
                                    map.put("comid", plain.getList().get(i).getComid()+"");
                                    map.put("no", plain.getList().get(i).getNo()+"");
                                    map.put("wp_id", plain.getList().get(i).getWp_id()+"");
                                    map.put("year", plain.getList().get(i).getYear()+"");
                                    map.put("month", plain.getList().get(i).getMonth()+"");
                                    map.put("week", plain.getList().get(i).getWeek()+"");
                                    map.put("day", plain.getList().get(i).getDay()+"");
                                    map.put("bName", plain.getList().get(i).getBName()+"");
                                    map.put("author", plain.getList().get(i).getAuthor()+"");
                                    map.put("work_type", plain.getList().get(i).getWork_type()+"");
                                    map.put("info", plain.getList().get(i).getInfo()+"");
                                    map.put("result", plain.getList().get(i).getResult()+"");
                                    map.put("plan_cost", plain.getList().get(i).getPlan_cost()+"");
                                    map.put("file", plain.getList().get(i).getFile()+"");
                                    map.put("pic1", plain.getList().get(i).getPic1()+"");
                                    map.put("pic2", plain.getList().get(i).getPic2()+"");
                                    map.put("pic3", plain.getList().get(i).getPic3()+"");
                                    map.put("pic4", plain.getList().get(i).getPic4()+"");
                                    map.put("pic5", plain.getList().get(i).getPic5()+"");
                                    map.put("state", plain.getList().get(i).getState()+"");
                                    map.put("next_year", plain.getList().get(i).getNext_year()+"");
                                    map.put("next_month", plain.getList().get(i).getNext_month()+"");
                                    map.put("next_week", plain.getList().get(i).getNext_week()+"");
                                    map.put("next_day", plain.getList().get(i).getNext_day()+"");
                                    map.put("date", plain.getList().get(i).getDate()+"");
                                    map.put("type", plain.getList().get(i).getType()+"");
                                    map.put("del", plain.getList().get(i).getDel()+"");
                                    map.put("fileUrl", plain.getList().get(i).getFileUrl()+"");
                                    map.put("pic1Url", plain.getList().get(i).getPic1Url()+"");
                                    // The second to fifth picture URLs go under the keys pic1Ur2
                                    // to pic1Ur5 as written, so any code reading these maps must
                                    // use those exact strings.
                                    map.put("pic1Ur2", plain.getList().get(i).getPic2Url()+"");
                                    map.put("pic1Ur3", plain.getList().get(i).getPic3Url()+"");
                                    map.put("pic1Ur4", plain.getList().get(i).getPic4Url()+"");
                                    map.put("pic1Ur5", plain.getList().get(i).getPic5Url()+"");
                                    map.put("member", plain.getList().get(i).getResident().getMember()+"");
                                    map.put("name", plain.getList().get(i).getResident().getName()+"");
                                    map.put("house", plain.getList().get(i).getResident().getHouse()+"");
                                    map.put("season", plain.getList().get(i).getResident().getSeason()+"");
                                    // The origin_pic keys come from the nested OriginName object,
                                    // just as member, name, house and season come from Resident.
                                    map.put("origin_pic1", plain.getList().get(i).getOriginName().getPic1()+"");
                                    map.put("origin_pic2", plain.getList().get(i).getOriginName().getPic2()+"");
                                    map.put("origin_pic3", plain.getList().get(i).getOriginName().getPic3()+"");
                                    map.put("origin_pic4", plain.getList().get(i).getOriginName().getPic4()+"");
                                    map.put("origin_pic5", plain.getList().get(i).getOriginName().getPic5()+"");
                                    data.add(map);
                                }
                                // adapter stays null when no rows arrived. The old adapter, if
                                // any, then keeps showing the list cleared earlier, and the scroll
                                // step below is skipped.
                                AdapterDayPlainCommittee adapter = null;
                                Context ctx = getContext();
                                LinearLayoutManager llm = new LinearLayoutManager(ctx);
                                if (data.size() > 0) {
                                    // The rows are shown in the reverse of the response order: a
                                    // response of A, B, C is listed as C, B, A.
                                    Collections.reverse(data);
                                    recycler.setLayoutManager(llm);
                                    recycler.setAdapter(adapter = new AdapterDayPlainCommittee(getContext(), MyfareWorkCommitteeFragment.this, data));
                                    // The divider is added only while the list has no decoration,
                                    // so repeated reloads don't stack lines. Double-brace
                                    // initialisation makes an anonymous subclass whose initializer
                                    // calls setHeight(1).
                                    if (recycler.getItemDecorationCount() == 0) recycler.addItemDecoration(new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#000000"))) {{
                                        setHeight(1);
                                    }});
                                }
                                // -1 is treated as no click position. Otherwise the host activity
                                // scrolls the list to that position, and setClick_position is
                                // called after the scroll.
                                if ((null != adapter) && (-1 != adapter.getClick_position())) {
                                    //此位置跳轉
                                    MyfareDayPlainActivity.MoveToPosition(llm, recycler, adapter.getClick_position());
                                    adapter.setClick_position();
                                }
                            }
                        }
                        // Runs whether or not the response was usable, so the spinner never
                        // outlives the request.
                        if (null != hud) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<work_plain> call, Throwable t) {
                        // Only the failure message is logged. The list stays as cleared at the
                        // start of getData.
                        Log.v("response onFailure ", " " + t.getMessage());
                        if (null != hud) {
                            hud.dismiss();
                        }
                    }
                });

    }

    /**
     * Both views come from the inflated work_plain layout; recycler must be set before getData,
     * which reads its adapter.
     */
    private void findviewbyid(android.view.View view) {
        recycler = view.findViewById(R.id.recycler);
        textBackground = view.findViewById(R.id.textBackground);
    }


    /**
     * The id is passed as given into the {id} path segment, and Retrofit percent-encodes it
     * because encoded is not set.
     */
    public void delete(String delete_id){
        retrofit.create(ApiServiceDelete.class).delData(delete_id).enqueue(new Callback<delete_response>() {
            @Override
            public void onResponse(Call<delete_response> call, Response<delete_response> response) {
                // getString and getContext need an attached fragment, and getString throws
                // IllegalStateException when the fragment is detached, so late replies are
                // ignored.
                if (!isAdded()) return;
                delete_response resource = response.body();
                // Anything other than a body whose result is exactly "success" is a failure,
                // including a null body from a non-2xx reply.
                if (resource != null && TextUtils.equals(resource.getResult(), "success")) {
                    new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    reload_data();
                                }
                            })
                            .show();
                } else {
                    // The error dialog's button only closes it, and the list is not reloaded.
                    new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.wrong))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                }
            }
            @Override
            public void onFailure(Call<delete_response> call, Throwable t) {
                // The same attachment guard as onResponse: a failed request after the fragment has
                // left shows nothing.
                if (!isAdded()) return;
                // Network or conversion failures show the same message as a non-success result.
                new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.wrong))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });

    }

    private interface ApiService {
        /**
         * The path starts with "/", so Retrofit resolves it against the host of the base URL. With
         * encoded = true, the brackets in the query names are sent without percent-encoding.
         */
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(
                @Query(value = "filter[comid]", encoded = true) int comid,
                @Query(value = "filter[work_type]", encoded = true) int work_type,
                @Query(value = "filter[state]", encoded = true) int state

        );
    }


    /**
     * The record id is taken from the URL path; the method declares no request body parameter.
     */
    private interface ApiServiceDelete {
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}", hasBody = true)
        Call<delete_response> delData(
                @Path("id") String id);
    }

    /**
     * Gson fills this from the DELETE reply; only result is read, by delete.
     */
    class  delete_response{

        private String result ;
        private  String  message ;

        /**
         * Null and empty both come back as "", so callers can compare the result without a null
         * check.
         */
        public String getResult() {
            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                return result;
            }
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Same rule as getResult: a missing or empty message reads as "".
         */
        public String getMessage() {
            if (TextUtils.isEmpty(message)) {
                return "";
            } else {
                return message;
            }
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
