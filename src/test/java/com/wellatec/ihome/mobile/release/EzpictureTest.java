package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EzpictureTest extends CommunityTestSupport {

    /** The recognition card: community name and the household's recognition image (person_image row, as userinfoThread stores it) fetched with the token. */
    @Test
    public void cardShowsRecognitionImage() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        MyfareApp.access_token = "Bearer tok123";
        Thread insert = new Thread(() -> resident.getDatabase(app).personalImageDao().insertDesc(new personalImageEntity("A-3F", "1001", "1", 0,
                "", "", "", "", "", "{\"card\":\"https://service.example/laravel-push/storage/files/1/harbor_white.png\"}")));
        insert.start();
        insert.join();
        Myfare_load_ezpicture a = Robolectric.buildActivity(Myfare_load_ezpicture.class).setup().get();
        assertEquals("Harbor View", ((TextView) a.findViewById(R.id.comname)).getText().toString());
        ImageView logo = a.findViewById(R.id.logo);
        android.graphics.drawable.Drawable placeholder = logo.getDrawable();
        waitFor(() -> logo.getDrawable() != placeholder && logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
