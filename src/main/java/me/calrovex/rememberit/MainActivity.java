/*
 * Shows the task titles from the tasks table in a plain ListView, in row-id order. Tapping a row
 * opens an edit dialog for that title. onDismiss replaces the adapter contents with a fresh query,
 * so the list shows whatever the dialog wrote. getTitles opens and closes its own database on each
 * call.
 */
package me.calrovex.rememberit;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.calrovex.rememberit.db.TaskContract.TaskEntry;
import me.calrovex.rememberit.db.TaskDBHelper;

/**
 * Lists the tasks by title. Tapping one opens EditTaskFragment, and the list is reloaded when the
 * fragment is dismissed.
 */
public class MainActivity extends Activity implements DialogInterface.OnDismissListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getTitles());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped title string is handed on; the position and row id are dropped,
                // so the dialog has to work from the title text alone.
                EditTaskFragment.newInstance("Edit Task", adapter.getItem(position))
                        .show(getFragmentManager(), "editTask");
            }
        });
        setContentView(list);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing first keeps the reload from appending a second copy of every title.
        adapter.clear();
        adapter.addAll(getTitles());
    }

    private List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        SQLiteDatabase db = new TaskDBHelper(this).getReadableDatabase();
        // Sorting by _ID keeps rows in insertion order, and since only the title column is
        // projected, it is read at index 0 below.
        Cursor cursor = db.query(TaskEntry.TABLE, new String[]{ TaskEntry.COL_TASK_TITLE },
                null, null, null, null, TaskEntry._ID);
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        // The cursor is closed before its database; both are released before returning, since each
        // call opens its own helper.
        cursor.close();
        db.close();
        return titles;
    }
}
