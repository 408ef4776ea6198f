/*
 * Robolectric tests that drive MyFirebaseMessagingService directly and read what it did through
 * the application's NotificationManager and its shadow. A data message must post a notification on
 * the service's channel, with the data's title and message as the notification's title and text.
 * onNewToken must create that channel with high importance and must not replace a channel that
 * already exists.
 */
package jp.galvotra.googirlplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyFirebaseMessagingService on the real firebase-messaging and androidx.core classes. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void messagePostsItsNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Creates the channel, as the second test shows, before the message arrives.
        service.onNewToken("t");
        service.onMessageReceived(new RemoteMessage.Builder("device-token")
                .addData("title", "Hi").addData("message", "New post").build());

        // The shadow's getNotification(0) reads the notification posted under id 0 with no tag, so
        // the service must post with that id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("jp.galvotra.googirlplus.fcm.MY_CHANNEL", notification.getChannelId());
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New post", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newTokenCreatesTheChannelOnce() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("t1");
        NotificationChannel channel = manager.getNotificationChannel("jp.galvotra.googirlplus.fcm.MY_CHANNEL");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // Re-registering through the manager stores the new name, so the checks below show whether
        // the second onNewToken recreated the channel.
        channel.setName("renamed");
        manager.createNotificationChannel(channel);
        service.onNewToken("t2");
        // If onNewToken registered the channel again, its original name would replace "renamed";
        // one channel with the kept name shows it did not.
        assertEquals(1, manager.getNotificationChannels().size());
        assertEquals("renamed", manager.getNotificationChannel("jp.galvotra.googirlplus.fcm.MY_CHANNEL").getName());
    }
}
