/*
 * Turns an incoming push broadcast into a system notification. When the extras carry a message, it
 * logs a receive event if a campaign id is present. It then builds a launcher intent carrying the
 * id, the message and an optional URL, and posts a notification whose tap opens that intent. A
 * null intent, missing extras or an empty message leave nothing shown.
 */
package com.evrinex.a360.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.fusion.R;

import app.analytics.AnalyticsDispatcher;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

public class MixpanelReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String message = intent.getExtras().getString("mp_message");
            if (!TextUtils.isEmpty(message)) {
                String websiteUrl = intent.getExtras().getString("payload");
                String notificationId = intent.getExtras().getString("mp_campaign_id");

                // The analytics event is sent only when a campaign id exists; the notification
                // below is still shown without one.
                if (!TextUtils.isEmpty(notificationId)) {
                    final ArrayMap params = new ArrayMap(0);
                    params.put(context.getString(R.string.analytics_key_notification_id), notificationId);
                    params.put(context.getString(R.string.analytics_key_notification_message), message);
                    AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_notification_receive), params);
                }

                // The launcher receives the id and the message as extras, and the id may be null
                // here when no campaign id came with the broadcast.
                Intent mainIntent = new Intent(context, A360LauncherActivity.class);
                mainIntent.putExtra("PUSH_NOTIFICATION_ID", notificationId);
                mainIntent.putExtra("PUSH_NOTIFICATION_MESSAGE", message);
                // The payload string, when present, becomes the intent's data URI for the launcher
                // to read.
                if (!TextUtils.isEmpty(websiteUrl)) {
                    mainIntent.setData(Uri.parse(websiteUrl));
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = "push_messages";
                // Notification channels exist only from Android O on, and creating one whose id
                // already exists does not duplicate it, so this call can run on every message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(message);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                builder.setStyle(style);
                builder.setSmallIcon(R.drawable.ic_status_a360_white);
                builder.setColor(context.getResources().getColor(R.color.notification_background_circle_color));
                builder.setAutoCancel(true);
                // Each notification uses its own request code, so intents that differ only in extras
                // get separate PendingIntents and keep their own extras.
                int requestCode = (int) System.currentTimeMillis();
                builder.setContentIntent(PendingIntent.getActivity(context, requestCode, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // The same time-based code serves as the notification id, so each message gets its
                // own entry instead of replacing the previous one.
                manager.notify(requestCode, builder.build());
            }
        }
    }
}
