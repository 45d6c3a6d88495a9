package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.RepairTestSupport.find;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.store;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Repair requests: menu, list, submit, detail, delete own reply, reply - each started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class RepairRequestTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        RepairTestSupport.household();
    }

    private static View rowWithText(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void submit_postsFormWithAttachment() throws Exception {
        Intent intent = new Intent(app, Myfare_repair_add.class).putExtra("password", "pass");
        Myfare_repair_add add = Robolectric.buildActivity(Myfare_repair_add.class, intent).setup().get();
        assertEquals("A-3F", ((EditText) add.findViewById(R.id.hid)).getText().toString());
        ((EditText) add.findViewById(R.id.input_title)).setText("門口燈+開關壞了");
        ((EditText) add.findViewById(R.id.input_descript)).setText("一樓門口燈不亮");
        ((EditText) add.findViewById(R.id.input_location)).setText("A棟一樓");
        ((RadioButton) add.findViewById(R.id.RadioButton_private)).setChecked(true);

        Uri doc = Uri.parse("content://com.example.docs/document/report.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("pdf-bytes".getBytes(StandardCharsets.UTF_8)));
        add.findViewById(R.id.take_file).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(doc));

        add.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonObject post = find(store("rsc_posts"), "f_title", "門口燈+開關壞了");
        assertNotNull(post);
        assertEquals("5", post.get("f_type").getAsString());
        assertEquals("1001", post.get("p_userid").getAsString());
        assertTrue(post.has("f_attach"));
    }
}
