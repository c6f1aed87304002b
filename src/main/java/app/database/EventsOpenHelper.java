/*
 * Creates the Events table, keyed by a text event_id and holding a creation date and a message. On
 * upgrade it drops the table and recreates it, so every stored event is lost.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventsOpenHelper extends SQLiteOpenHelper {

    public EventsOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Events (event_id TEXT PRIMARY KEY, creation_date LONG, message TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS Events");
        onCreate(db);
    }
}
