package tool;

import android.content.Context;

import com.google.gson.Gson;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

import javabeans.getToken;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Refreshes the access token with the stored refresh token (OAuth grant_type=refresh_token).
 * Runs in the constructor, so it is called off the main thread. The new token is put into
 * MyfareApp; with save it also replaces the stored one in Room.
 */
public class FnAuthorizationToken {

    public static final String TOKEN_URL = "https://portal.residentapp.example/laravel-push/oauth/token";

    public FnAuthorizationToken(Context context, boolean save) {
        try {
            getAuthorizationToken dao = resident.getDatabase(context).getAuthorizationToken();
            List<authorizationTokenEntity> access = dao.getAll();
            if (access.size() == 0) {
                return;
            }
            FormBody body = new FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", access.get(0).getRefresh_token().replace("Bearer ", ""))
                    .build();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(TOKEN_URL).post(body).build()).execute();
            String json = response.body().string();
            if (!response.isSuccessful()) {
                return;
            }
            getToken token = new Gson().fromJson(json, getToken.class);
            MyfareApp.access_token = "Bearer " + token.getAccess_token();
            MyfareApp.refresh_token = "Bearer " + token.getRefresh_token();
            if (save) {
                dao.deleteAll();
                dao.insert(new authorizationTokenEntity(token.getToken_type(), token.getExpires_in(),
                        MyfareApp.access_token, MyfareApp.refresh_token));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
