/*
 * Stores one analytics event in EventStore and runs SyncService's work handler once against the
 * local cloud rule. The test then checks that the server received the event's name and that the
 * store no longer holds it.
 */
package com.evrinex.adp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.eventstore.EventStore;
import host.Cloud;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** Stored analytics events are posted to the server and then dropped from the store. */
    @Test
    public void storedEventsAreUploadedAndDropped() {
        Map<String, Object> event = new HashMap<>();
        event.put("event_id", "e1");
        event.put("name", "open file");
        EventStore.getInstance().saveEvent(event);
        // Exactly one event must be stored before the sync, so the later check covers this one
        // alone.
        assertEquals(1, EventStore.getAllEvents().size());

        // Calls onHandleWork directly on the created service, so the upload finishes before the
        // next line runs.
        Robolectric.buildService(SyncService.class).create().get().onHandleWork(new Intent());

        assertTrue(ServerData.analytics(cloud.server).toString().contains("\"name\":\"open file\""));
        ArrayList left = EventStore.getAllEvents();
        // Accepts either null or an empty list as an emptied store.
        assertTrue(left == null || left.isEmpty());
    }
}
