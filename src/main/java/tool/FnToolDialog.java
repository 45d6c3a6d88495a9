package tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.R;

/** 四個按鈕 (拍照 / 相簿 / 刪除 / 取消) 的選擇對話框, 顯示後交給呼叫端設定按鈕. */
public class FnToolDialog {

    public Dialog four_button_dialog(Context context, String title) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.four_button_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        dialog.show();
        return dialog;
    }
}
