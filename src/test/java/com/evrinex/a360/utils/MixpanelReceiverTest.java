/*
 * Checks that a push broadcast carrying mp_message becomes one notification with that text. Its
 * content intent must open A360LauncherActivity and carry the campaign id as PUSH_NOTIFICATION_ID.
 * A second broadcast with only a campaign id must not add another notification.
 */
package com.evrinex.a360.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;

import org.junit.Test;
import host.Device;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message the system delivers becomes a notification that opens the launcher with the message. */
@RunWith(RobolectricTestRunner.class)
public class MixpanelReceiverTest {
    @Test
    public void pushMessageIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Device.broadcast delivers this as the system would; the notification is expected to
        // exist once the call returns.
        Device.broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("mp_message", "New sample designs").putExtra("mp_campaign_id", "42"));
        // Takes the first notification; after one broadcast, exactly one is expected.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New sample designs", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(A360LauncherActivity.class.getName(), open.getComponent().getClassName());
        // The campaign id "42" reaches the launcher under the PUSH_NOTIFICATION_ID extra.
        assertEquals("42", open.getStringExtra("PUSH_NOTIFICATION_ID"));

        // a broadcast without a message shows nothing
        Device.broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("mp_campaign_id", "43"));
        // The count stays at 1, so the message-less broadcast added nothing.
        assertTrue(shadowOf(manager).getAllNotifications().size() == 1);
    }
}
