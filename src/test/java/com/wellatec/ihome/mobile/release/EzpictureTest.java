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
        MyfareApp.access_token = "Bearer tok123";
        card();
        Myfare_load_ezpicture a = Robolectric.buildActivity(Myfare_load_ezpicture.class).setup().get();
        assertEquals("Harbor View", ((TextView) a.findViewById(R.id.comname)).getText().toString());
        ImageView logo = a.findViewById(R.id.logo);
        android.graphics.drawable.Drawable placeholder = logo.getDrawable();
        waitFor(() -> logo.getDrawable() != placeholder && logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Back pressed before the card is read from the database: the closed screen starts no image load. */
    @Test
    public void closedBeforeCardIsRead() throws Exception {
        household();
        card();
        closeBeforeDatabaseRead(Myfare_load_ezpicture.class);
    }

    /** The household's recognition card, as userinfoThread stores it (a person_image row). */
    private static void card() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Thread insert = new Thread(() -> resident.getDatabase(app).personalImageDao().insertDesc(new personalImageEntity("A-3F", "1001", "1", 0,
                "", "", "", "", "", "{\"card\":\"https://service.example/laravel-push/storage/files/1/harbor_white.png\"}")));
        insert.start();
        insert.join();
    }
}
