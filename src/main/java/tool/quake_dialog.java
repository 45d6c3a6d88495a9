package tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellatec.ihome.mobile.release.R;

/**
 * The earthquake notice received by push: shows its message until the user confirms.
 */
public class quake_dialog extends AlertDialog {

    public quake_dialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        setTitle(context.getString(R.string.system_message));
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
