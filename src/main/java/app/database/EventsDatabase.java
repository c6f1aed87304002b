package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventsDatabase {
    public static final EventsDatabase INSTANCE = new EventsDatabase();
    public SQLiteDatabase database;
    public EventsOpenHelper helper;

    public final void closeDatabase() {
        boolean isOpen;
        SQLiteDatabase db;
        // Only the null and isOpen check runs under the lock. The close itself goes through the
        // helper.
        synchronized (this) {
            db = this.database;
            if (db != null) {
                isOpen = db.isOpen();
            } else {
                isOpen = false;
            }
        }
        if (isOpen) {
            this.helper.close();
        }
    }

    /**
     * The cursor comes back already moved to its first row. With no rows, moveToFirst has no row
     * to land on.
     */
    public final synchronized Cursor query(String str) {
        Cursor rawQuery;
        rawQuery = this.database.rawQuery(str, null);
        if (rawQuery != null) {
            rawQuery.moveToFirst();
        }
        return rawQuery;
    }

    public final synchronized void insertEvent(ContentValues contentValues) {
        // insert returns -1 on failure, including a second row with an existing event_id, since
        // event_id is the primary key. (Only a log line, which the build dropped, told the two apart.)
        this.database.insert("Events", null, contentValues);
    }
}
