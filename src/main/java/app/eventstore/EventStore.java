/*
 * Persists event maps as JSON rows in the Events table and reads them back as SyncRecord objects.
 * Each operation opens a writable database on the shared EventsDatabase, assigns it to db.database
 * and closes it in finally, holding the store instance's lock so reads and writes do not
 * interleave on that shared field. Saving also starts the PeriodicTaskScheduler when it is not yet
 * scheduled.
 */
package app.eventstore;

import app.startup.PeriodicTaskScheduler;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import app.database.EventsDatabase;
import app.model2.SyncRecord;
import app.adp.AdpException;

public final class EventStore implements BaseColumns {
    public static EventStore instance;

    public ArrayList events;

    /**
     * Synchronized on this store; getAllEvents and getFirstEvent take this lock too. The
     * database is always closed in finally.
     */
    public synchronized void saveEvent(Map map) {
        EventsDatabase db = EventsDatabase.INSTANCE;
        db.database = db.helper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();

            // String.valueOf turns a missing event_id into the text null; an id of 7 is stored as
            // 7.
            cv.put("event_id", String.valueOf(map.get("event_id")));
            // Insert time in milliseconds, later used to order getAllEvents oldest first.
            cv.put("creation_date", System.currentTimeMillis());
            // The whole map is serialized, so the stored message repeats event_id.
            cv.put("message", new Gson().toJson(map));

            db.insertEvent(cv);
            // if periodic process not started start it
            if (!PeriodicTaskScheduler.getInstance().scheduled) {
                PeriodicTaskScheduler.getInstance().schedule();
            }
        } catch (Exception ex) {
            AdpException webException = new AdpException("3002:" + ex.getMessage(), ex);
            webException.mErrorCode = 3002;
            webException.mErrorMessage = ex.getMessage();
        } finally {
            db.closeDatabase();
        }
    }

    public static EventStore getInstance() {
        if (instance == null) {
            EventStore store = new EventStore();
            store.events = new ArrayList();
            instance = store;
        }

        return instance;
    }

    /**
     * Returns null for a null cursor, an empty table or a thrown query; without ORDER BY the row
     * is whichever SQLite yields first, not necessarily the oldest.
     */
    public static SyncRecord getFirstEvent() {
        synchronized (getInstance()) {
            EventsDatabase db = EventsDatabase.INSTANCE;
            db.database = db.helper.getWritableDatabase();
            try {
                Cursor cursor = db.query("SELECT * FROM Events LIMIT 1");
                if (cursor == null)
                    return null;

                try {
                    ArrayList events = readEvents(cursor);
                    return (events.size() > 0 ? (SyncRecord) events.get(0) : null);
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.closeDatabase();
            }

            return null;
        }
    }

    /**
     * Returns null, not an empty list, when the cursor is null or the query throws; an empty table
     * gives an empty list.
     */
    public static ArrayList getAllEvents() {
        synchronized (getInstance()) {
            EventsDatabase db = EventsDatabase.INSTANCE;
            db.database = db.helper.getWritableDatabase();
            try {
                Cursor cursor = db.query("SELECT * FROM Events ORDER BY creation_date ASC");
                if (cursor == null)
                    return null;

                try {
                    return readEvents(cursor);
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.closeDatabase();
            }

            return null;
        }
    }

    /**
     * Maps event_id to name, creation_date to lastModifiedMs and the JSON message to hubId; an
     * empty cursor yields an empty list, and closing the cursor is left to the caller.
     */
    public static ArrayList readEvents(Cursor cursor) {
        ArrayList events = new ArrayList();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SyncRecord event = new SyncRecord();
                event.name = cursor.getString(cursor.getColumnIndex("event_id"));
                event.lastModifiedMs = cursor.getLong(cursor.getColumnIndex("creation_date"));
                event.hubId = cursor.getString(cursor.getColumnIndex("message"));

                events.add(event);
            } while (cursor.moveToNext());
        }

        return events;
    }
}
