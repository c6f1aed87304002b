/*
 * Handles a broadcast that carries a call counter. An intent without extras or without the
 * counter, or with a counter of -1 or 10, cancels alarms that match a plain broadcast to this
 * receiver with request code 0. Any other counter is incremented in the intent, for example 3
 * becomes 4, and a PendingIntent for that intent is built with FLAG_UPDATE_CURRENT.
 */
package com.evrinex.sdk.controller.service.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.sdk.model.entities.FileEntity;

public class TranslationStatusReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent == null || intent.getExtras() == null || !intent.hasExtra("EXTRA_CALL_COUNTER")) {
            // PendingIntent matching ignores extras, so a plain intent with the same target class
            // and request code 0 is enough to find the scheduled alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TranslationStatusReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            return;
        }

        // -1 is the default when the counter is missing, and it falls into the cancel branch
        // below.
        int counter = intent.getIntExtra("EXTRA_CALL_COUNTER", -1);
        if(counter != -1 && counter != 10) {
            counter++;
            intent.putExtra("EXTRA_CALL_COUNTER", counter);

            final PendingIntent pending =
                    PendingIntent.getBroadcast(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TranslationStatusReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
        }

        if (intent.hasExtra("EXTRA_FILE_ENTITY")) {
            FileEntity fileEntity = (FileEntity) intent.getSerializableExtra("EXTRA_FILE_ENTITY");
        }

    }
}
