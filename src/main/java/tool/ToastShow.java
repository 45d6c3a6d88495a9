/*
 * Shows a centred toast for a time the caller chooses and ignores repeats of the same message
 * while one is still active. A CountDownTimer whose interval equals the duration shows the toast
 * again on tick and cancels it on finish, and mToastToShow and messageBeingDisplayed are the state
 * it shares with later calls.
 */
package tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastShow {

    //Toast Dialog
    private Toast mToastToShow = null;
    String messageBeingDisplayed ="";
    //message：  Toast 字串訊息
    public void showToast(String message,int milliseconds, Activity activity) {
        // Example: calling showToast("Saved", 2000, a) twice within two seconds returns early the
        // second time; once the timer finishes, the same message can show again.
        if(mToastToShow != null
                && message.equals(messageBeingDisplayed)) //***丟入的Message 是相同的就不顯示Toast
        {
            return;
        }

        messageBeingDisplayed = message;  //***記錄Message自己
        mToastToShow = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        // Captured so that each timer cancels its own toast, even after a newer call has replaced
        // mToastToShow.
        final Toast toastForTimer = mToastToShow;

        //Customize Toast Message
        View toastView = mToastToShow.getView();
        // From API 30 a text toast has no view (getView() is null); it then shows unstyled.
        if (toastView != null) {
        Drawable toastBackgroundDrawable = toastView.getBackground();
        // Tints the default background black at alpha 128 of 255, about half transparent, behind
        // white text.
        toastBackgroundDrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
        toastBackgroundDrawable.setAlpha(128);
        TextView txtMessage = (TextView) toastView.findViewById(android.R.id.message);
        txtMessage.setTextColor(Color.parseColor("#FFFFFF"));
        }

        //Customize Displaying Position
        mToastToShow.setGravity(Gravity.CENTER,0,0);    //垂直&水平都置中


        // Duration and tick interval are both milliseconds, and the toast is cancelled when the
        // timer finishes.
        CountDownTimer countDownForToastToShow = new CountDownTimer(milliseconds, milliseconds) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(mToastToShow != null ) mToastToShow.show();
            }

            @Override
            public void onFinish() {
                toastForTimer.cancel();
                // Only the latest toast's timer resets the shared state, so an older timer leaves
                // a newer message's duplicate guard in place.
                if (mToastToShow != toastForTimer) return;
                mToastToShow = null;
                messageBeingDisplayed = ""; //***重置messageBeingDisplayed供其餘的Toast使用(獨立功能)
            }
        };

        mToastToShow.show();
        countDownForToastToShow.start();
    }
}
