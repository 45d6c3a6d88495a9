package tool;

import android.os.AsyncTask;

import com.wellatec.ihome.mobile.release.MyfareApp;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Logout: revokes the current access token on the server. The token is taken when the task is
 * made, before the caller clears the stored login.
 */
public class FnDeleteToken extends AsyncTask<Void, Void, Void> {

    public static final String TOKEN_URL = "https://portal.residentapp.example/laravel-push/oauth/token";

    private final String access_token = MyfareApp.access_token;

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            new OkHttpClient().newCall(new Request.Builder().url(TOKEN_URL)
                    .header("Authorization", access_token).delete().build()).execute().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
