package tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellatec.ihome.mobile.release.Calendar_new;
import com.wellatec.ihome.mobile.release.MyfareActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.Myfare_load_ezpicture;
import com.wellatec.ihome.mobile.release.R;

/**
 * Footer toolbar shared by the menu screens: home (MyfareActivity), the community calendar
 * (Calendar_new, badge = pref xno43), the work log (MyfareDayPlainActivity) and the resident card
 * (Myfare_load_ezpicture). It is added into the screen's footer host; the returned view holds
 * R.id.toolbar.
 */
public class FnToolBar {

    public View footer(final Activity activity, ConstraintLayout layout, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.footer_toolbar, layout, false);
        layout.addView(view);
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        Button calendar_unread_count = view.findViewById(R.id.calendar_unread_count);
        String xno43 = settings.getString("xno43", "0");
        if (FnToolString.isNumeric(xno43) && Integer.parseInt(xno43) > 0) {
            calendar_unread_count.setVisibility(View.VISIBLE);
            calendar_unread_count.setText(xno43);
        } else {
            calendar_unread_count.setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.footer_home).setOnClickListener(v -> {
            // The home screen is finished whenever it hands over, so it is started again.
            if (!(activity instanceof MyfareActivity)) {
                activity.startActivity(new Intent(activity, MyfareActivity.class));
                activity.finish();
            }
        });
        view.findViewById(R.id.footer_calendar).setOnClickListener(v ->
                activity.startActivity(new Intent(activity, Calendar_new.class)));
        view.findViewById(R.id.footer_worklog).setOnClickListener(v ->
                activity.startActivity(new Intent(activity, MyfareDayPlainActivity.class).putExtra("title", context.getString(R.string.footer_worklog))));
        view.findViewById(R.id.footer_qr).setOnClickListener(v ->
                activity.startActivity(new Intent(activity, Myfare_load_ezpicture.class)));
        return view;
    }

    /**
     * The footer of the resident card screen itself: its own entry opens nothing.
     */
    public void qr(Activity activity, ConstraintLayout layout, Context context) {
        footer(activity, layout, context).findViewById(R.id.footer_qr).setOnClickListener(null);
    }
}
