/*
 * Lists reservation records in a RecyclerView, one row per reservationBean.DataBean and one row
 * type. Each bind sets the title from the category, then the location and the start and end dates.
 * It also colours the verification badge by whether qrcode_issue_count is above zero. Tapping a
 * row opens a dialog with the remaining count, and only with a count above zero does the dialog
 * offer to open ActivityReservationQR with the reservation's details. If a bind throws, that row
 * is cleared and left without a click handler.
 */
package com.wellatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.ActivityReservationQR;
import com.wellatec.ihome.mobile.release.R;

import java.util.List;

import javabeans.reservationBean;

public class AdapterReservationRecord extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference. getItemCount and the click handlers read it every time, so changes the
     * caller makes appear after the adapter is notified.
     */
    private List<reservationBean.DataBean> data;

    public AdapterReservationRecord(Context context, List<reservationBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View reservation_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reservation_list_items, parent, false);
        return new ItemViewHolder(reservation_view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            // The position at bind time, captured by the click handler below.
            final int current_position = holder.getAdapterPosition();

                if (holder instanceof ItemViewHolder) {

                    ItemViewHolder itemHolder = (ItemViewHolder) holder;

                    // Receives the title text chosen below. String.valueOf turns a null category
                    // into "null", so the switch on it does not throw.
                    String apiURL = "";

                    // A category other than these three, null included, leaves the title empty.
                    switch (String.valueOf(data.get(current_position).category))
                    {
                        case "public":
                            apiURL = context.getString(R.string.共享公設);
                            break;
                        case "culture":
                            apiURL = context.getString(R.string.td_menu_3);
                            break;
                        case "library":
                            apiURL = context.getString(R.string.td_menu_2);
                            break;
                    }

                    itemHolder.textTitle.setText(apiURL);

                    itemHolder.textName.setText(data.get(current_position).location);

                    itemHolder.textReservationDate.setText(data.get(current_position).date_start);

                    itemHolder.textReservationDateEnd.setText(data.get(current_position).date_end);

                    // A count above zero gets the active badge; zero or below gets the gray one.
                    if(data.get(current_position).qrcode_issue_count > 0){
                        itemHolder.textIdentityVerification.setBackgroundResource(R.drawable.reservation_verification);
                    }else {
                        itemHolder.textIdentityVerification.setBackgroundResource(R.drawable.reservation_verification_gray);
                    }



                    itemHolder.itemView.setOnClickListener(view -> {

                         // The count is read again at tap time from the same index, rather than
                         // taken from what was bound.
                         if(data.get(current_position).qrcode_issue_count > 0){

                             // The positive button, with the close label, only dismisses the
                             // dialog. The negative button, with the confirm label, starts the QR
                             // screen.
                             new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                     .setTitle(context.getString(R.string.身份驗證))
                                     .setMessage(context.getString(R.string.驗證次數剩餘) + " " + data.get(current_position).qrcode_issue_count + " " + context.getString(R.string.次) + "\n是否確定開啟?")
                                     .setPositiveButton(context.getString(R.string.關閉), null)
                                     .setNegativeButton(context.getString(R.string.confirm), (di, i) -> {


                                         // 產生QRCode
                                         Intent qrcode = new Intent(context, ActivityReservationQR.class);
                                         qrcode.putExtra("id", data.get(current_position).id);
                                         qrcode.putExtra("date_start", data.get(current_position).date_start);
                                         qrcode.putExtra("date_end", data.get(current_position).date_end);
                                         // type is the title text currently on the row, so an
                                         // unknown category sends an empty string.
                                         qrcode.putExtra("type", itemHolder.textTitle.getText().toString());
                                         qrcode.putExtra("location", data.get(current_position).location);

                                         context.startActivity(qrcode);
                                     })
                                     .show();

                        }else{
                            new android.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(context.getString(R.string.身份驗證))
                                    .setMessage(context.getString(R.string.驗證次數剩餘) + " " + data.get(current_position).qrcode_issue_count + " " + context.getString(R.string.次))
                                    .setPositiveButton(context.getString(R.string.關閉), null)
                                    .show();
                         }
                    });
                }


        } catch (Exception e) {
            // On failure the row loses its click handler and its text, so a recycled view does not
            // keep a previous reservation's content.
            e.printStackTrace();
            holder.itemView.setOnClickListener(null);
            if (holder instanceof ItemViewHolder) {
                clearRow((ItemViewHolder) holder);
            }
        }

    }

    /**
     * Blanks the four text fields and skips any not found in the layout. The badge background is
     * left as it was.
     */
    private void clearRow(ItemViewHolder h) {
        for (TextView t : new TextView[]{h.textTitle, h.textName, h.textReservationDate, h.textReservationDateEnd}) {
            if (t != null) {
                t.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {

        // data must not be null, because its size is read directly.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one layout, so this constant is never compared against another type.
        return 1;

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle,textName,textReservationDate,textReservationDateEnd,textIdentityVerification;
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textName = itemView.findViewById(com.wellatec.portal.mobile.release.R.id.textName);
            textReservationDate = itemView.findViewById(R.id.textReservationDate);
            textReservationDateEnd = itemView.findViewById(R.id.textReservationDateEnd);
            textIdentityVerification = itemView.findViewById(R.id.textIdentityVerification);
        }
    }
}
