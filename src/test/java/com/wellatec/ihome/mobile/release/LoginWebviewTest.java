/*
 * Robolectric tests of the login screen's JavaScript bridge, called directly as the portal's login
 * page would call it. getvlu is fed a real portal sign-in; it must store the identity and
 * households in MYFARE_MOBILE, put the bearer token in the app and in Room, fetch the background
 * picture, and start the terms screen, whose agree button opens home. logout, called from a
 * separate thread like the WebView's bridge thread, asks for confirmation. On confirm it clears
 * the stored login and the page's localStorage, revokes the token at the server, restarts the
 * login screen with "logout" = 1 and finishes. setUp builds a fresh login screen for each test and
 * tearDown releases the resident database.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import tool.FnToolFile;

/** The login page's side of Myfare_startup_webview: Android.getvlu after the portal sign-in (then the
 * terms step), and Android.logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebviewTest {

    private Myfare_startup_webview activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Myfare_startup_webview.class).setup().get();
        webView = activity.findViewById(R.id.webView1);
        Thread.sleep(300); // the user types the login while the screen clears the database
    }

    @After
    public void tearDown() {
        resident.destoryInstance();
    }

    /**
     * The bridge object registered under "Android", cast so tests can call its methods directly as
     * the page's script would.
     */
    private Myfare_startup_webview.JsObject page() {
        return (Myfare_startup_webview.JsObject) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void getvluStoresIdentityHouseholdsAndTokenThenOpensContract() throws Exception {
        // The portal's answer has "userinfo" and "token" objects; both are handed to getvlu as
        // JSON strings along with the account and password.
        JsonObject login = portalLogin("0922333444", "pass1234");
        page().getvlu(login.get("userinfo").toString(), "0922333444", "pass1234", login.get("token").toString());

        // The first screen started after sign-in is the terms step, Myfare_contract, carrying the
        // user's name as "iname".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myfare_contract.class.getName(), next.getComponent().getClassName());
        assertEquals("Amy", next.getStringExtra("iname"));
        assertEquals("0922333444", prefs().getString("custid", ""));
        assertEquals("1", prefs().getString("comid", ""));
        assertEquals("A-3F", prefs().getString("hid", ""));
        // com_array holds the households as a JSON array; this account has one, identified by its
        // iextid.
        JSONArray households = new JSONArray(prefs().getString("com_array", ""));
        assertEquals(1, households.length());
        assertEquals("harbor1001", households.getJSONObject(0).getString("iextid"));

        String bearer = "Bearer " + login.getAsJsonObject("token").get("access_token").getAsString();
        // The token is stored asynchronously, so the test idles until the app's static token
        // equals "Bearer " + access_token; only then is Room read.
        waitFor(() -> bearer.equals(MyfareApp.access_token));
        // db() runs the Room query on a worker thread, since Room rejects queries on the main
        // thread.
        List<authorizationTokenEntity> tokens = db(() -> resident.getDatabase(activity).getAuthorizationToken().getAll());
        assertEquals(bearer, tokens.get(0).getAccess_token());
        // background_self names the downloaded picture's file under the app data directory; the
        // download is asynchronous, so the test waits for the file.
        File picture = new File(FnToolFile.FnGetAppDataDirectory(activity) + "/" + prefs().getString("background_self", ""));
        waitFor(picture::isFile);

        Myfare_contract contract = Robolectric.buildActivity(Myfare_contract.class, next).setup().get();
        // The terms title is the user's name followed by the 您好 string resource.
        assertEquals("Amy" + contract.getString(R.string.您好), ((TextView) contract.findViewById(R.id.contract_title)).getText().toString());
        contract.findViewById(R.id.contract_agree).performClick();
        assertEquals(MyfareActivity.class.getName(), shadowOf(contract).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutRevokesTokenClearsLoginAndReopensLoginPage() throws Exception {
        JsonObject login = portalLogin("0922333444", "pass1234");
        // The token from a real sign-in is installed directly, so logout has a live token to
        // revoke at the server.
        MyfareApp.access_token = "Bearer " + login.getAsJsonObject("token").get("access_token").getAsString();
        prefs().edit().putString("custid", "0922333444").apply();

        Thread bridge = new Thread(page()::logout); // the page's calls come on the WebView's bridge thread
        bridge.start();
        bridge.join();
        // logout posts its confirmation dialog to the main looper, which must be idled before the
        // dialog can be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the work the positive button posts.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myfare_startup_webview.class.getName(), next.getComponent().getClassName());
        // The login screen is reopened with "logout" set to 1.
        assertEquals(1, next.getIntExtra("logout", 0));
        assertFalse(prefs().contains("custid"));
        // Clearing the page's localStorage is asynchronous, so the test waits for that exact
        // script to be loaded.
        waitFor(() -> "javascript:{ localStorage.clear(); }".equals(shadowOf(webView).getLastLoadedUrl()));
        // Polls the server until the old token gets HTTP 401; a failing request counts as not yet
        // revoked rather than ending the test.
        waitFor(() -> {
            try {
                return userinfoStatus("0922333444", MyfareApp.access_token) == 401;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(activity.isFinishing());
    }

    /** Back on the login page after a logout, when no menu was ever opened (a resident without a household), leaves the page. */
    @Test
    public void backAfterLogoutWithoutMenuLeaves() {
        // The intent logout starts, with "logout" = 1, opening a login screen on which no menu was
        // opened.
        Intent afterLogout = new Intent(RuntimeEnvironment.getApplication(), Myfare_startup_webview.class).putExtra("logout", 1);
        Myfare_startup_webview page = Robolectric.buildActivity(Myfare_startup_webview.class, afterLogout).setup().get();
        // A full back press, key down then key up, must finish the screen.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
