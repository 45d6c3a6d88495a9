/*
 * Lists the committee's work items, one row per map in data, filling each row from the map's
 * string fields and wiring three actions. The download link fetches the attachment on a background
 * thread and reports the outcome in a dialog. A tap starts MyfareDayPlainSecond for result with
 * request code 10. A long press asks for confirmation and then hands the item's id to the
 * fragment's delete. The tapped position is read back through getClick_position until
 * setClick_position resets it to -1, and fields that are empty or hold the text "null" are shown
 * as placeholder texts.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkCommitteeFragment;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.HashMap;

import tool.HTTPDownload;

/**
 * 管委會工作項目列表: 點選開啟執行紀錄, 長按刪除, 可下載附件
 */
public class AdapterDayPlainCommittee extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 每次讀取都會建立新的 adapter, 所以點選位置存成 static, 回到列表時才能跳回原位置
    private static int click_position = -1;
    /**
     * Cast to Activity for runOnUiThread, isFinishing and startActivityForResult, so it must be an
     * Activity and not an application context.
     */
    private final Context context;
    private final MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment;
    private final ArrayList<HashMap<String, String>> data;

    /**
     * The list is kept as given; the adapter only reads it and never adds or removes entries
     * itself.
     */
    public AdapterDayPlainCommittee(Context context, MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.MyfareWorkCommitteeFragment = MyfareWorkCommitteeFragment;
        this.data = data;
    }

    public int getClick_position() {
        return click_position;
    }

    /**
     * Takes no argument; it only clears the saved position back to -1, the value meaning no row
     * has been tapped.
     */
    public void setClick_position() {
        click_position = -1;
    }

    /** 欄位值 "null" 表示沒有資料 */
    private static boolean empty(String s) {
        // null, "" and "null" all count as empty, while " " or "0" do not.
        return TextUtils.isEmpty(s) || TextUtils.equals(s, "null");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous ViewHolder caches no views, so onBindViewHolder looks every view up by id
        // on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HashMap<String, String> item = data.get(position);
        final View v = holder.itemView;
        final TextView textDesc = v.findViewById(R.id.textDesc), textDate = v.findViewById(R.id.textDate), textFinishDate = v.findViewById(R.id.textFinishDate);
        ((TextView) v.findViewById(R.id.textView36)).setText("項目內容");
        ((TextView) v.findViewById(R.id.textView55)).setText("最新執行結果");
        // The row layout is shared with other lists, so its labels are overwritten and this block
        // is forced visible on every bind.
        v.findViewById(R.id.constraintlayout59).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.textView43)).setText(item.get("member") + " " + item.get("name") + " " + item.get("house") + " " + item.get("season"));
        textDesc.setText(item.get("info"));
        // A missing key shows as the text null, because concatenating a null String yields "null".
        textDate.setText(item.get("year") + "年" + item.get("month") + "月" + item.get("day") + "日");
        // Only next_year decides the case: when it is empty the row shows 尚未執行, and next_month and
        // next_day are not read.
        textFinishDate.setText(empty(item.get("next_year")) ? "尚未執行" : item.get("next_year") + "年" + item.get("next_month") + "月" + item.get("next_day") + "日");
        ((TextView) v.findViewById(R.id.textZeny)).setText("NT$" + item.get("plan_cost"));
        ((TextView) v.findViewById(R.id.textView63)).setText(empty(item.get("result")) ? "尚無結果" : item.get("result"));
        ((TextView) v.findViewById(R.id.textFileName)).setText(item.get("file"));
        // Visibility is set on every bind because a recycled view keeps the previous row's state;
        // a hidden link never receives the click below.
        v.findViewById(R.id.textDownload).setVisibility(empty(item.get("fileUrl")) ? View.GONE : View.VISIBLE);
        // Network I/O is not allowed on the main thread, so each tap starts a new thread; downFile
        // returning -1 counts as an error, any other value as success.
        v.findViewById(R.id.textDownload).setOnClickListener(view -> new Thread(() -> {
            final int result = new HTTPDownload().downFile(item.get("fileUrl"), "/Download/", item.get("file"), MyfareApp.access_token);
            ((Activity) context).runOnUiThread(() -> {
                // The activity may have closed during the download, and a dialog on a finishing or
                // destroyed activity cannot be shown, so the result is dropped then.
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) return;
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                    .setTitle(result == -1 ? "下載檔案錯誤" : "下載檔案完成")
                    .setMessage(Environment.getExternalStorageDirectory() + "/Download/" + item.get("file"))
                    .setPositiveButton("確定", null).show();
            });
        }).start());
        v.setOnClickListener(view -> {
            // The position is read at tap time so it reflects moves since binding; it is -1
            // (NO_POSITION) if the row is being removed.
            click_position = holder.getAdapterPosition();
            Intent dayplan = new Intent(context, MyfareDayPlainSecond.class);
            dayplan.putExtra("main_title", context.getString(R.string.committee_work));
            dayplan.putExtra("title", "項目內容");
            dayplan.putExtra("id", item.get("id"));
            dayplan.putExtra("state", item.get("state"));
            // desc, release and finishDate come from the TextViews, so the next screen gets the
            // formatted texts, placeholders such as 尚未執行 included, not the raw fields.
            dayplan.putExtra("desc", textDesc.getText().toString());
            dayplan.putExtra("release", textDate.getText().toString());
            dayplan.putExtra("finishDate", textFinishDate.getText().toString());
            ((Activity) context).startActivityForResult(dayplan, 10);
        });
        v.setOnLongClickListener(view -> {
            new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                    .setTitle(context.getString(R.string.system_message))
                    .setMessage(context.getString(R.string.delete_work))
                    .setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> MyfareWorkCommitteeFragment.delete(item.get("id")))
                    .setNegativeButton(context.getString(R.string.no), null)
                    .show();
            // Returning true consumes the long press so the click listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
