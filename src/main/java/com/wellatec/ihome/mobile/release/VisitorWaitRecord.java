package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

import javabeans.reservation_visitor;
import javabeans.visitorBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;

public class VisitorWaitRecord extends BaseActivity {
    ImageView back, imageView88, imageView89, imageView90;
    TextView textVisitorName, textVisitorCellphone;
    TextView textVisitorType;
    TextView textReservationType, textReservationDate, textReservationTime, textSend;
    RadioButton RadioButtonAllow, RadioButtonNotAllow;
    RecyclerView recycler;
    RecyclerViewAdapter RecyclerViewAdapter;
    SharedPreferences settings;
    reservation_visitor reservation_visitor;
    Retrofit retrofit;
    JSONObject visit,visit_arrive;
    String id = "";
    int index = 0,xno62 = 0;
    String reserve_id = "", visitor_audit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_wait_record);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        id = getIntent().getStringExtra("id");
        // The list screen hands the data over through a static field. When it is null,
        // process_data fills nothing and the list stays empty.
        reservation_visitor = VisitorListRecord.reservation_visitor;
        findView();

        ConstraintLayout constrainLayout = findViewById(R.id.constraintLayout2);
        // Only applied when a colour is stored. Color.parseColor throws on a string it cannot
        // read.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constrainLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // The stored value must be an integer string. This parse sits outside the try below, so
        // the JSONException handler does not cover it.
        xno62 = Integer.parseInt(settings.getString("xno62", "0"));

        try {
            if (FnToolString.isJSON(settings.getString("visit", ""))) {
                visit = new JSONObject(settings.getString("visit", ""));
            } else {
                visit = new JSONObject();
            }

            if (FnToolString.isJSON(settings.getString("visit_arrive", ""))) {
                visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
            } else {
                visit_arrive = new JSONObject();
            }

            // Opening this record counts it as read: its entries in "visit" and "visit_arrive" are
            // subtracted from the xno62 total and then removed, so reopening it cannot subtract
            // twice. Example: xno62 "5", visit[id] "2", visit_arrive[id] "1" stores "2". Nothing
            // is written if either JSON read throws first.
            SharedPreferences.Editor editor = settings.edit();
            if(visit.has(id)){
                xno62 = xno62 - Integer.parseInt(visit.getString(id));
                visit.remove(id);
            }
            if(visit_arrive.has(id)){
                xno62 = xno62 - Integer.parseInt(visit_arrive.getString(id));
                visit_arrive.remove(id);
            }
            editor.putString("xno62", String.valueOf(xno62));
            editor.putString("visit", visit.toString());
            editor.putString("visit_arrive", visit_arrive.toString());
            editor.apply();

            // This runs after apply(). apply() updates the in-memory preferences at once, so a
            // later read of these keys sees the new values.
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built once per screen. The send button creates its service from this instance.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        process_data();

        back.setOnClickListener(view -> finish());

        // The third query value comes from RadioButtonAllow alone. Checked sends "1"; anything
        // else sends "0", including when neither button is checked.
        textSend.setOnClickListener(view -> {
            ApiService apiService = retrofit.create(VisitorWaitRecord.ApiService.class);

            Call<visitorBean> call = apiService.verify(settings.getString("comid", ""), reserve_id, RadioButtonAllow.isChecked() ? "1" : "0");
            call.enqueue(new Callback<visitorBean>() {
                @Override
                public void onResponse(@NonNull Call<visitorBean> call, @NonNull Response<visitorBean> response) {
                    // Only a body whose result is exactly "success" closes the screen. A null
                    // body, any other result or a transport failure shows the dialog.
                    if (response.body() != null && TextUtils.equals(response.body().getResult(), "success")) {
                        finish();
                    } else {
                        ShowExit(getString(R.string.system_message), getString(R.string.disconnect));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<visitorBean> call, @NonNull Throwable t) {
                    ShowExit(getString(R.string.system_message), getString(R.string.disconnect));
                }
            });
        });
    }

    private void process_data() {
        if(reservation_visitor != null){
            recycler.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is attached before the loop below sets index. This works because its
            // count and rows are read at layout time, after onCreate returns.
            RecyclerViewAdapter = new RecyclerViewAdapter(this, reservation_visitor);
            recycler.setAdapter(RecyclerViewAdapter);

            // Finds the pending reservation whose id matches the "id" extra by string comparison.
            // If none matches, index stays 0, reserve_id stays "" and no fields are filled.
            for(int i = 0; i < reservation_visitor.getData().getPending().size(); i++){
                if(TextUtils.equals(String.valueOf(reservation_visitor.getData().getPending().get(i).getId()), id)){
                    index = i;
                    reserve_id = String.valueOf(reservation_visitor.getData().getPending().get(i).getId());
                    visitor_audit = reservation_visitor.getData().getPending().get(i).getVisitor_audit();
                    // Only the first visitor's images are shown here, and at most three of them.
                    // Slots beyond the image count keep their layout default.
                    if (reservation_visitor.getData().getPending().get(i).getVisitors().size() > 0) {
                        for (int j = 0; j < reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getImgs().size(); ++j) {
                            switch (j) {
                                case 0:
                                    Glide.with(this)
                                            .load(reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getImgs().get(j))
                                            .override(600, 600)
                                            .apply(new RequestOptions()
                                                    .transform(new RoundedCorners(10))
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.pushmsg_no_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(imageView88);
                                    break;
                                case 1:
                                    Glide.with(this)
                                            .load(reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getImgs().get(j))
                                            .override(600, 600)
                                            .apply(new RequestOptions()
                                                    .transform(new RoundedCorners(10))
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.pushmsg_no_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(imageView89);
                                    break;
                                case 2:
                                    Glide.with(this)
                                            .load(reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getImgs().get(j))
                                            .override(600, 600)
                                            .apply(new RequestOptions()
                                                    .transform(new RoundedCorners(10))
                                                    .placeholder(R.drawable.progress_animation)
                                                    .error(R.drawable.pushmsg_no_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(imageView90);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Requires at least one visitor. The size check above covers only the images.
                    // index equals i at this point.
                    textVisitorName.setText(reservation_visitor.getData().getPending().get(index).getVisitors().get(0).getName());
                    textVisitorCellphone.setText(reservation_visitor.getData().getPending().get(index).getVisitors().get(0).getCellphone());

                    textVisitorType.setText(reservation_visitor.getData().getPending().get(i).getV_type());

                    StringBuilder stringBuilder = new StringBuilder();

                    // r_type 0 is a single visit and 1 is recurring. Any other value leaves the
                    // text empty.
                    if(reservation_visitor.getData().getPending().get(i).getR_type() == 0){
                        stringBuilder.append(getString(R.string.per_one));
                    }else if(reservation_visitor.getData().getPending().get(i).getR_type() == 1){
                        stringBuilder.append("週期 (");
                        // Codes "1" to "7" map to the 週一 to 週日 strings. An unknown code adds no
                        // day but still gets a separator. Example: ["1","3"] gives "週期 (" + 週一 +
                        // "、" + 週三 + ")".
                        for(int j = 0; j < reservation_visitor.getData().getPending().get(i).getR_weekdays().size(); ++j){
                            switch (reservation_visitor.getData().getPending().get(i).getR_weekdays().get(j)){
                                case "1":
                                    stringBuilder.append(getString(R.string.週一));
                                    break;
                                case "2":
                                    stringBuilder.append(getString(R.string.週二));
                                    break;
                                case "3":
                                    stringBuilder.append(getString(R.string.週三));
                                    break;
                                case "4":
                                    stringBuilder.append(getString(R.string.週四));
                                    break;
                                case "5":
                                    stringBuilder.append(getString(R.string.週五));
                                    break;
                                case "6":
                                    stringBuilder.append(getString(R.string.週六));
                                    break;
                                case "7":
                                    stringBuilder.append(getString(R.string.週日));
                                    break;
                            }

                            if (j < reservation_visitor.getData().getPending().get(i).getR_weekdays().size() - 1) {
                                stringBuilder.append("、");
                            }
                        }
                        stringBuilder.append(")");
                    }
                    textReservationType.setText(stringBuilder.toString());

                    // Datetimes are split on the first space into date and time. A value with no
                    // space is taken whole as the date.
                    String s_date = reservation_visitor.getData().getPending().get(i).getR_s_datetime().split(" ")[0];
                    String e_date = reservation_visitor.getData().getPending().get(i).getR_e_datetime().split(" ")[0];
                    textReservationDate.setText(s_date + " 至 " + e_date);

                    // Index [1] throws when there is no time part. The exception is caught, so the
                    // time view keeps its previous text.
                    try {
                        String s_time = reservation_visitor.getData().getPending().get(i).getR_s_datetime().split(" ")[1];
                        String e_time = reservation_visitor.getData().getPending().get(i).getR_e_datetime().split(" ")[1];
                        textReservationTime.setText(s_time + " 至 " + e_time);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Confirm closes the activity and Cancel only dismisses the dialog.
     */
    final void ShowExit(String title, String message) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(title);
        MyAlertDialog.setMessage(message);
        MyAlertDialog.setPositiveButton(getString(R.string.confirm),
                (dialog, which) -> finish());
        MyAlertDialog.setNegativeButton(getString(R.string.Cancel),
                (dialog, which) -> {

                });
        MyAlertDialog.show();
    }

    private void findView(){
        back = findViewById(R.id.back);

        imageView88 = findViewById(R.id.imageView88);
        imageView89 = findViewById(R.id.imageView89);
        imageView90 = findViewById(R.id.imageView90);

        textVisitorName = findViewById(R.id.textVisitorName);
        textVisitorCellphone = findViewById(R.id.textVisitorCellphone);

        textVisitorType = findViewById(R.id.textVisitorType);

        textReservationType = findViewById(R.id.textReservationType);
        textReservationDate = findViewById(R.id.textReservationDate);
        textReservationTime = findViewById(R.id.textReservationTime);

        textSend = findViewById(R.id.textSend);

        RadioButtonAllow = findViewById(R.id.RadioButtonAllow);
        RadioButtonNotAllow = findViewById(R.id.RadioButtonNotAllow);

        recycler = findViewById(R.id.recycler);
    }

    /**
     * Shows the visitor at position within the selected reservation. Unlike process_data, every
     * slot is always set, and slots without an image get visitor_image, so no picture from a
     * previously selected visitor is left behind.
     */
    private void changeData(int position){
        if (reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().size() > 0) {
            Glide.with(this)
                    .load(reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().get(0))
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView88);
        } else {
            Glide.with(this)
                    .load(R.drawable.visitor_image)
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView88);
        }

        if (reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().size() > 1) {
            Glide.with(this)
                    .load(reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().get(1))
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView89);
        } else {
            Glide.with(this)
                    .load(R.drawable.visitor_image)
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView89);
        }

        if (reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().size() > 2) {
            Glide.with(this)
                    .load(reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getImgs().get(2))
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView90);
        } else {
            Glide.with(this)
                    .load(R.drawable.visitor_image)
                    .override(600, 600)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView90);
        }

        textVisitorName.setText(reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getName());
        textVisitorCellphone.setText(reservation_visitor.getData().getPending().get(index).getVisitors().get(position).getCellphone());

    }

    /**
     * Lists the names of the visitors in the reservation at the outer index. The row at clickIndex
     * is highlighted.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private reservation_visitor data;
        /**
         * Starts at 0 to match process_data, which first shows visitor 0.
         */
        private int clickIndex = 0;

        RecyclerViewAdapter(Context _context, reservation_visitor _data) {
            context = _context;
            data = _data;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_visitor_wait_bg, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // This position is captured for the click listener below, so a click selects the row
            // as it was bound.
            int finalPosition = viewHolder.getAdapterPosition();

            try {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

                if(finalPosition == clickIndex){
                    itemViewHolder.textView180.setBackgroundResource(R.drawable.visitor_wait_click_radius);
                }else{
                    itemViewHolder.textView180.setBackgroundResource(R.drawable.visitor_wait_unclick_radius);
                }
                
                itemViewHolder.textView180.setText(data.getData().getPending().get(index).getVisitors().get(finalPosition).getName());

                itemViewHolder.itemView.setOnClickListener(view -> {
                    clickIndex = finalPosition;
                    // Rebinds every row so the old highlight is cleared and the new one drawn.
                    notifyDataSetChanged();

                    changeData(clickIndex);
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the outer index, so it must be set before the first layout pass.
            return TextUtils.isEmpty(reserve_id) ? 0 : data.getData().getPending().get(index).getVisitors().size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView180;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                textView180 = itemView.findViewById(R.id.textView180);
            }
        }
    }

    /**
     * Sends all values as query parameters of a GET. The parameter names must match what the
     * endpoint reads.
     */
    private interface ApiService {
        @GET("/icmc/index.php/api/reservation-visitor/is-verify")
        Call<visitorBean> verify(@Query("comid") String comid,
                                 @Query("reserve_id") String reserve_id,
                                 @Query("visitor_audit") String visitor_audit);
    }
}
