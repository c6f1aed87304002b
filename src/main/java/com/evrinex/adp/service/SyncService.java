/*
 * Gathers every stored event and posts them as one JSON array through the API client. On a
 * successful response it deletes the sent rows from the Events table. The periodic task is
 * cancelled when the store was empty or the upload succeeded. After a failed or unsuccessful
 * request the rows and the task stay, so a later run retries.
 */
package com.evrinex.adp.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.database.EventsDatabase;
import app.eventstore.EventStore;
import app.model2.SyncRecord;
import app.net.ApiClient;
import app.startup.ApiService;
import app.startup.PeriodicTaskScheduler;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

/**
 * PeriodicTaskReceiver and NetworkReceiver enqueue its work with job id 1001.
 * The work uploads the stored analytics events and drops those the service took.
 */
public class SyncService extends JobIntentService {
    public static final int startFlags;

    static {
        startFlags = 0;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ArrayList events = EventStore.getAllEvents();
        // Starts true for a null or empty store, so the task is cancelled without any request.
        boolean sent = events == null || events.isEmpty();
        if (events != null && !events.isEmpty()) {
            // Each stored message is already JSON (EventStore reads it into hubId).
            StringBuilder body = new StringBuilder("[");
            for (int i = 0; i < events.size(); i++) {
                // The hubId texts are joined raw, so records holding {a} and {b} give the body
                // [{a},{b}].
                body.append(i > 0 ? "," : "").append(((SyncRecord) events.get(i)).hubId);
            }
            body.append(']');
            try {
                ApiService api = (ApiService) ApiClient.createApi();
                if (api.postEvents(RequestBody.create(body.toString(), MediaType.get("application/json"))).execute().isSuccessful()) {
                    EventsDatabase db = EventsDatabase.INSTANCE;
                    synchronized (EventStore.getInstance()) {
                        for (Object event : events) {
                            SyncRecord record = (SyncRecord) event;
                            // Rows are matched by the name and lastModifiedMs of the records read
                            // at the start, so events stored during the upload are left for the
                            // next run.
                            db.helper.getWritableDatabase().delete("Events", "event_id = ? AND creation_date = ?",
                                    new String[]{record.name, String.valueOf(record.lastModifiedMs)});
                        }
                    }
                    sent = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With nothing left to send the alarm stops.
        if (sent) {
            PeriodicTaskScheduler.getInstance().cancel();
        }
    }
}
