package me.calrovex.rememberit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.calrovex.rememberit.db.TaskContract.TaskEntry;

/**
 * Opens the tasks database. The columns are created in the order that queries reading by
 * position expect: _ID, title, desc, priority, duedate, then status.
 */
public class TaskDBHelper extends SQLiteOpenHelper {

    public TaskDBHelper(Context context) {
        super(context, TaskContract.DB_NAME, null, TaskContract.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but _ID takes NULL and has no default, so rows inserted without a status
        // hold NULL there.
        db.execSQL("CREATE TABLE " + TaskEntry.TABLE + " ( "
                + TaskEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TaskEntry.COL_TASK_TITLE + " TEXT, "
                + TaskEntry.COL_TASK_DESC + " TEXT, "
                + TaskEntry.COL_TASK_PRIORITY + " TEXT, "
                + TaskEntry.COL_TASK_DUEDATE + " TEXT, "
                + TaskEntry.COL_TASK_STATUS + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored task is lost whenever DB_VERSION rises, because the table is dropped rather
        // than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TaskEntry.TABLE);
        onCreate(db);
    }
}
