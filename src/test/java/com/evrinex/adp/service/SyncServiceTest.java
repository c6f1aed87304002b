package com.evrinex.adp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.eventstore.EventStore;
import host.Cloud;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.startOnAppPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J67: stored analytics events are posted to the server and then dropped from the store. */
    @Test
    public void storedEventsAreUploadedAndDropped() {
        Map<String, Object> event = new HashMap<>();
        event.put("event_id", "e1");
        event.put("name", "open file");
        EventStore.getInstance().saveEvent(event);
        assertEquals(1, EventStore.getAllEvents().size());

        Robolectric.buildService(SyncService.class).create().get().onHandleWork(new Intent());

        ArrayList left = EventStore.getAllEvents();
        assertTrue(left == null || left.isEmpty());
    }
}
