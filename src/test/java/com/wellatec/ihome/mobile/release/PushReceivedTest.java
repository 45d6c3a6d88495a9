/*
 * Tests the push message service by building it with Robolectric and feeding it RemoteMessage
 * objects made from a Bundle. A chat push posts a notification whose text is the last part of the
 * description and whose tap intent opens the home activity with gototype 6; building the home
 * screen from that intent then starts the group list. Two pushes of different types, each sent to
 * a newly built service, keep separate tap targets. A new token is saved to the MYFARE_MOBILE
 * preferences under registrationKey_FCM.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest {

    @Test
    public void aChatPushPostsANotificationThatOpensTheGroupList() {
        ChatTestUtil.signIn();
        Context context = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("title", "管理人員訊息");
        // The description has three parts joined by the @R_E_P_L_A_Y marker. The assertion below
        // expects only the third part as the notification text.
        data.putString("description", "陳主委@R_E_P_L_A_Y原文@R_E_P_L_A_Y本週六停水");
        data.putString("msgtype", "chat.message");
        data.putString("theid", "1");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one push is sent in this test, so the first posted notification is the one under
        // test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("本週六停水", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyfareActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(6, tap.getIntExtra("gototype", 0));
        // The notify extra must equal the int hash code of the string "myfare_notify".
        assertEquals("myfare_notify".hashCode(), tap.getIntExtra("notify", 0));

        // the tap: the home screen routes it to the group list
        context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("xno1", "0").putString("first", "1").apply();
        // Robolectric does not create content providers on its own, so Picasso's provider is
        // registered before the home screen is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class, tap).setup().get();
        Intent next;
        // Started intents without a component are skipped. The loop stops at the first explicit
        // intent or at null, and a null fails at the assertion below.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(Myfare_pushmsg.class.getName(), next.getComponent().getClassName());
        // The tap routes to the list with msgc_no "0", while the list tests open it with "1".
        assertEquals("0", next.getStringExtra("msgc_no"));
    }

    @Test
    public void eachNotificationKeepsItsOwnTarget() {
        ChatTestUtil.signIn();
        // The first push is share_pub and carries a description; the second is a chat message
        // without one.
        for (String[] push : new String[][]{{"本週公設保養", "share_pub"}, {"本週六停水", "chat.message"}}) {
            // each message comes to a newly created service
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            Bundle data = new Bundle();
            data.putString("title", "管理人員訊息");
            if (push[1].equals("share_pub")) data.putString("description", push[0]); // the other comes without one
            data.putString("msgtype", push[1]);
            // Each push goes to its own service instance, so only static state such as
            // notify_index carries from the first push to the second.
            service.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // notify_index is read after both pushes. The earlier notification's id is notify_index -
        // 1 with gototype 1, and the later one's is notify_index with gototype 6.
        assertEquals(1, shadowOf(shadowOf(manager).getNotification(MyFirebaseMessagingService.notify_index - 1).contentIntent).getSavedIntent().getIntExtra("gototype", 0));
        assertEquals(6, shadowOf(shadowOf(manager).getNotification(MyFirebaseMessagingService.notify_index).contentIntent).getSavedIntent().getIntExtra("gototype", 0));
    }

    @Test
    public void aNewTokenIsKeptForTheRegistration() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getString("registrationKey_FCM", ""));
    }
}
