/*
 * Shows a day-plan list in one RecyclerView as two collapsible sections, each with a header row.
 * The constructor, setItem and show_hide_data each rebuild displayList in the same order: header
 * "0", the unfinished rows, header "1", then the finished rows. getItemViewType reads the "header"
 * key to choose the header or item layout. Tapping a header flips its unfinish or finish flag and
 * rebuilds the list without that section's rows. Tapping an item records its position and opens a
 * detail screen for a result, and tapping a row's download control fetches its file on a
 * background thread and reports the outcome in a dialog.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkManagerFragment;
import com.wellatec.ihome.mobile.release.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import tool.HTTPDownload;

/**
 * Every row is a plain string map, and header rows are told apart from item rows only by their
 * "header" key.
 */
public class AdapterDayPlainManager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no item has been tapped. An item's click sets it to that row's index in
     * displayList, headers included, and setClick_position puts it back to -1.
     */
    private int click_position = -1;
    /**
     * displayList is what the RecyclerView shows. unfinish_data and finish_data are kept so a
     * collapsed section can be refilled without the caller passing them again. Example: 3
     * unfinished and 2 finished rows give a size of 7, with header "1" at index 4.
     */
    private ArrayList<HashMap<String, String>> unfinish_data,finish_data, displayList;
    private Context context;
    /**
     * Open/closed state of each section; true means its rows are in displayList. Both start open,
     * and setItem opens both again.
     */
    private boolean unfinish = true;
    private boolean finish = true;

    private SharedPreferences settings;


    private KProgressHUD hud;

    private MyfareWorkManagerFragment MyfareWorkManagerFragment;


    /**
     * Builds the same four-part list as setItem with both sections open, but does not notify,
     * because no view is bound to a new adapter yet.
     */
    public AdapterDayPlainManager(Context context, MyfareWorkManagerFragment MyfareWorkManagerFragment, ArrayList<HashMap<String, String>> unfinish_data, ArrayList<HashMap<String, String>> finish_data) {

        settings = context.getSharedPreferences("MYFARE_MOBILE", 0);

        this.context = context;
        this.unfinish_data = unfinish_data;
        this.finish_data = finish_data;
        this.MyfareWorkManagerFragment = MyfareWorkManagerFragment;

        displayList = new ArrayList<>();

        HashMap<String, String> header = new HashMap<>();
        header.put("header", "0");

        displayList.add(header);
        displayList.addAll(unfinish_data);

        HashMap<String, String> header2 = new HashMap<>();
        header2.put("header", "1");
        displayList.add(header2);
        displayList.addAll(finish_data);
    }


    /**
     * Rebuilds the display list with both sections filled and open, then redraws every row.
     */
    public void setItem(ArrayList<HashMap<String, String>> unfinish_data ,ArrayList<HashMap<String, String>> finish_data) {

        // The given lists are kept by reference and read again by show_hide_data, so changes the
        // caller makes to them show up at the next header tap.
        this.unfinish_data = unfinish_data;
        this.finish_data = finish_data;
        unfinish = true;
        finish = true;

        displayList = new ArrayList<>();

        HashMap<String, String> header = new HashMap<>();
        header.put("header", "0");

        displayList.add(header);
        displayList.addAll(unfinish_data);

        HashMap<String, String> header2 = new HashMap<>();
        header2.put("header", "1");
        displayList.add(header2);
        displayList.addAll(finish_data);

        notifyDataSetChanged();
    }

    /**
     * Rebuilds displayList from the stored lists and the two flags. Both headers stay in the list
     * so a collapsed section can still be reopened. Example: 3 unfinished and 2 finished rows with
     * unfinish false give header 0, header 1 and the two finished rows, a size of 4 with header
     * "1" at index 1.
     */
    private void show_hide_data(){

        displayList = new ArrayList<>();

        HashMap<String, String> header = new HashMap<>();
        header.put("header", "0");

        displayList.add(header);
        if(unfinish){
            displayList.addAll(unfinish_data);
        }

        HashMap<String, String> header2 = new HashMap<>();
        header2.put("header", "1");
        displayList.add(header2);
        if(finish){
            displayList.addAll(finish_data);
        }

        notifyDataSetChanged();

    }


    /**
     * Returns the last tapped index, or -1. The index refers to displayList as it was at the time
     * of that tap.
     */
    public int getClick_position() {
        return click_position;
    }

    /**
     * Takes no argument and only clears the tapped index back to -1.
     */
    public void setClick_position() {
        this.click_position = -1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_unfinish, parent, false);
            return new HeaderUnFinish(view);
        }else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_finish, parent, false);
            return new HeaderFinish(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // An exception while binding is only printed, so a row can be left partly filled.
        try {
            if (holder instanceof HeaderUnFinish) {
                final HeaderUnFinish headerUnFinish = (HeaderUnFinish) holder;
                // The arrow and background are set from the flag on every bind because header
                // views are recycled.
                headerUnFinish.imageView58.setImageResource(unfinish ? R.drawable.arrow_unfinish_bottom : R.drawable.arrow_unfinish);
                headerUnFinish.textUnFinish.setBackgroundResource(unfinish ? R.drawable.work_log_unfinish_all_radius : R.drawable.work_log_unfinish);

                // The flag flips and the header is restyled at once, and show_hide_data then
                // rebuilds the list and notifies a full rebind.
                headerUnFinish.itemView.setOnClickListener(view -> {
                    unfinish = !unfinish;
                    headerUnFinish.imageView58.setImageResource(unfinish ? R.drawable.arrow_unfinish_bottom : R.drawable.arrow_unfinish);
                    headerUnFinish.textUnFinish.setBackgroundResource(unfinish ? R.drawable.work_log_unfinish_all_radius : R.drawable.work_log_unfinish);
                    show_hide_data();
                });
            }else if(holder instanceof HeaderFinish){
                final HeaderFinish headerFinish = (HeaderFinish) holder;
                headerFinish.imageView59.setImageResource(finish ? R.drawable.arrow_finish_bottom : R.drawable.arrow_finish);
                headerFinish.textFinish.setBackgroundResource(finish ? R.drawable.work_log_finish_all_radius : R.drawable.work_log_finish);

                headerFinish.itemView.setOnClickListener(view -> {
                    finish = !finish;
                    headerFinish.imageView59.setImageResource(finish ? R.drawable.arrow_finish_bottom : R.drawable.arrow_finish);
                    headerFinish.textFinish.setBackgroundResource(finish ? R.drawable.work_log_finish_all_radius : R.drawable.work_log_finish);
                    show_hide_data();
                });
            }else if (holder instanceof ItemViewHolder){

                // The position is read once at bind time and captured by the click handlers below.
                // Each rebuild notifies the whole data set, so visible rows are rebound with
                // handlers for their new positions.
                final int hole_position = holder.getAdapterPosition();

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                itemViewHolder.textView55.setText("最新執行結果");

                itemViewHolder.textView36.setText("項目內容");

                // This is reset on every bind because item views are reused across rows.
                itemViewHolder.constraintlayout59.setVisibility(View.GONE);
                itemViewHolder.constraintlayout42.setVisibility(View.VISIBLE);

                // A state of "0" gets a black background at alpha 0, which is fully transparent.
                // Any other state, including a missing key, gets alpha 40 out of 255, a faint dark
                // tint.
                if (TextUtils.equals(displayList.get(hole_position).get("state"),"0")) {
                    itemViewHolder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    itemViewHolder.itemView.getBackground().setAlpha(0);


                } else {
                    itemViewHolder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    itemViewHolder.itemView.getBackground().setAlpha(40);


                }

                String current_year = displayList.get(hole_position).get("year");
                String current_month = displayList.get(hole_position).get("month");
                String current_day = displayList.get(hole_position).get("day");

                itemViewHolder.textDesc.setText(displayList.get(hole_position).get("info"));

                // A missing date part prints as the word "null", because string concatenation
                // turns a null reference into that text.
                itemViewHolder.textDate.setText(current_year + "年" + current_month + "月" + current_day + "日");

                // 最新執行結果
                if(TextUtils.isEmpty(displayList.get(hole_position).get("next_year")) || TextUtils.equals(displayList.get(hole_position).get("next_year"),"null")){
                    itemViewHolder.textFinishDate.setText("尚未執行");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                }else{

                    String next_current_year = displayList.get(hole_position).get("next_year");
                    String next_current_month = displayList.get(hole_position).get("next_month");
                    String next_current_day = displayList.get(hole_position).get("next_day");

                    itemViewHolder.textFinishDate.setText(next_current_year + "年" + next_current_month + "月" + next_current_day + "日");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // 執行成本
                if(TextUtils.equals(displayList.get(hole_position).get("plan_cost"),"0")){
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#9B9B9B"));
                }else{
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#E40D26"));
                }


                itemViewHolder.textZeny.setText("NT$" + displayList.get(hole_position).get("plan_cost"));

                // 執行結果
                if(TextUtils.isEmpty(displayList.get(hole_position).get("result")) || TextUtils.equals(displayList.get(hole_position).get("result"),"null")){
                    itemViewHolder.textView63.setText("尚無結果");
                }else{
                    itemViewHolder.textView63.setText(displayList.get(hole_position).get("result"));
                }



                // The download row is hidden only when both file and fileUrl are empty or "null";
                // either one alone shows it.
                if((TextUtils.isEmpty(displayList.get(hole_position).get("file")) || TextUtils.equals(displayList.get(hole_position).get("file"),"null")) && (TextUtils.isEmpty(displayList.get(hole_position).get("fileUrl")) || TextUtils.equals(displayList.get(hole_position).get("fileUrl"),"null"))){
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);

                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                }else{
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);

                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);

                    // The file name is set even when only fileUrl is present; in that case it
                    // shows empty for a missing key, or the text "null".
                    itemViewHolder.textFileName.setText(displayList.get(hole_position).get("file"));

                    // Each tap creates a new progress indicator and stores it in hud, replacing
                    // the reference to any earlier one.
                    itemViewHolder.textDownload.setOnClickListener(view -> {
                        hud = KProgressHUD.create(context)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setCancellable(true)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f)
                                .show();
                        // The URL and file name are read on the UI thread before the worker
                        // starts, so the worker thread does not read displayList.
                        final String fileUrl = displayList.get(hole_position).get("fileUrl");
                        final String fileName = displayList.get(hole_position).get("file");
                        Thread downloadthread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HTTPDownload download = new HTTPDownload();

                                // -1 : 下載檔案失敗   1 : 檔案已經存在目錄    0 : 下載完成
                                final int result = download.downFile(fileUrl, "/Download/", fileName,MyfareApp.access_token);

                                // Only the three documented codes are handled; any other value
                                // shows no dialog.
                                if(result == -1 || result == 0 || result == 1){
                                    if (hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                    //runOnUiThread
                                    ((MyfareDayPlainActivity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Dialogs are shown through runOnUiThread because the
                                            // worker thread cannot show them. This cast requires
                                            // the context to be a MyfareDayPlainActivity. A
                                            // completed download and an already-present file both
                                            // show the path under the external storage Download
                                            // folder.
                                            if(result == 0){
                                                ShowDialog("下載檔案完成",Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                            }else if(result == -1){
                                                ShowDialog("下載檔案錯誤","下載檔案錯誤");
                                            }else{
                                                ShowDialog("檔案已經存在目錄",Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                            }
                                        }
                                    });





                                }

                            }
                        });
                        downloadthread.start();
                    });

                }

                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored so the host can tell which row opened the detail screen when its
                        // result returns under request code 10. The context must be an Activity
                        // for that call.
                        click_position = hole_position;
                        Intent dayplan = new Intent(context, MyfareDayPlainSecond.class);
                        dayplan.putExtra("main_title", context.getString(R.string.manager_work));
                        dayplan.putExtra("title","項目內容");
                        dayplan.putExtra("id",displayList.get(hole_position).get("id"));
                        dayplan.putExtra("state",displayList.get(hole_position).get("state"));
                        // The description and dates are sent as the formatted text on the row, not
                        // as raw map fields, so finishDate can be the placeholder text.
                        dayplan.putExtra("desc",itemViewHolder.textDesc.getText().toString());
                        dayplan.putExtra("release",itemViewHolder.textDate.getText().toString());
                        dayplan.putExtra("finishDate",itemViewHolder.textFinishDate.getText().toString());

                        ((Activity) context).startActivityForResult(dayplan, 10);
                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A map without a "header" key, or with a value other than "0" or "1", is an item row of
        // type 2.
        if(displayList.get(position).containsKey("header") && TextUtils.equals(displayList.get(position).get("header"),"0")){
            return 0;
        }else if(displayList.get(position).containsKey("header") && TextUtils.equals(displayList.get(position).get("header"),"1")){
            return 1;
        }else{
            return 2;
        }

    }

    @Override
    public int getItemCount() {
        // Headers are counted too, so the count is never below 2.
        return displayList.size();
    }

    /**
     * Holds the title and arrow of the unfinished header, which onBindViewHolder restyles from the
     * unfinish flag.
     */
    private class HeaderUnFinish extends RecyclerView.ViewHolder {
        TextView textUnFinish;
        ImageView imageView58;
        HeaderUnFinish(@NonNull View itemView) {
            super(itemView);
            textUnFinish = itemView.findViewById(R.id.textUnFinish);
            imageView58 = itemView.findViewById(R.id.imageView58);

        }
    }


    /**
     * Holds the title and arrow of the finished header, which onBindViewHolder restyles from the
     * finish flag.
     */
    private class HeaderFinish extends RecyclerView.ViewHolder {
        TextView textFinish;
        ImageView imageView59;

        HeaderFinish(@NonNull View itemView) {
            super(itemView);
            textFinish = itemView.findViewById(R.id.textFinish);
            imageView59 = itemView.findViewById(R.id.imageView59);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout image_layout,textDownload,constraintlayout59,constraintlayout42;
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5,imageView62,imageView63;
        TextView textDesc, textDate, textFinishDate, textZeny,textView63,textFileName,textView36,textView43,textView55;

        /**
         * Looks up the row's views once, so later binds do not search the view tree again.
         */
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            img_pic1 = (ImageView) itemView.findViewById(R.id.img_pic1);
            img_pic2 = (ImageView) itemView.findViewById(R.id.img_pic2);
            img_pic3 = (ImageView) itemView.findViewById(R.id.img_pic3);
            img_pic4 = (ImageView) itemView.findViewById(R.id.img_pic4);
            img_pic5 = (ImageView) itemView.findViewById(R.id.img_pic5);
            imageView62 = (ImageView) itemView.findViewById(R.id.imageView62);
            imageView63 = (ImageView) itemView.findViewById(R.id.imageView63);


            textDesc = (TextView) itemView.findViewById(R.id.textDesc);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textFinishDate = (TextView) itemView.findViewById(R.id.textFinishDate);
            textZeny = (TextView) itemView.findViewById(R.id.textZeny);
            textView63 = (TextView) itemView.findViewById(R.id.textView63);

            textView36 = (TextView) itemView.findViewById(R.id.textView36);

            textView43= (TextView) itemView.findViewById(R.id.textView43);

            textView55 = (TextView) itemView.findViewById(R.id.textView55);


            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = (TextView) itemView.findViewById(R.id.textFileName);

            image_layout = itemView.findViewById(R.id.image_layout);

            constraintlayout59 = itemView.findViewById(R.id.constraintlayout59);
            constraintlayout42 = itemView.findViewById(R.id.constraintlayout42);

        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; only its single button closes
     * it, and that button's listener does nothing else. Errors while building or showing the
     * dialog are printed and otherwise ignored.
     */
    private void ShowDialog(String title,String message) {
        try {
            AlertDialog.Builder lBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            lBuilder.setTitle(title);
            lBuilder.setMessage(message);

            lBuilder.setCancelable(false);
            lBuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            lBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
