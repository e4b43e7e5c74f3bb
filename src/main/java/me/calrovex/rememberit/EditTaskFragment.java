/*
 * Shows a full-screen dialog for editing one stored task, which it finds by its title.
 * onCreateView loads the row through getTaskFromDB and fills the title, description, due-date and
 * priority views. It also wires the toolbar: save gathers the views into ContentValues, and
 * saveTaskToDB writes them over that row's _ID and then dismisses. Tapping the date field opens
 * showCalendarFragment, whose picker rewrites the field's text, and on dismissal the host activity
 * is told if it listens for it.
 */
package me.calrovex.rememberit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

import me.calrovex.rememberit.db.TaskContract.TaskEntry;
import me.calrovex.rememberit.db.TaskDBHelper;

public class EditTaskFragment extends DialogFragment {

    /**
     * Created in onCreateView and used by both database methods, each of which closes the database
     * it opens.
     */
    private TaskDBHelper dbHelper;
    private TextView dueDateView;
    /**
     * Tracks the checked priority button; its label is what save writes to the priority column.
     */
    RadioButton priority;
    RadioGroup taskPrioritySelector;

    /**
     * editTask is the task's current title, used as the lookup key for both reading and saving;
     * the arguments sit in the fragment's Bundle so they survive re-creation.
     */
    public static EditTaskFragment newInstance(String title, String editTask) {

        EditTaskFragment frag = new EditTaskFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("editTask", editTask);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Kept as the original title, so save still finds the row after the user edits the title
        // field.
        final String taskToEdit = getArguments().getString("editTask");

        dbHelper = new TaskDBHelper(getContext());
        final View v = inflater.inflate(R.layout.activity_create_new_task, container, false);

        RowModel task = getTaskFromDB(taskToEdit);

        final TextView titleView = (TextView) v.findViewById(R.id.task_title);
        titleView.setText(task.getTitle().toString());

        final TextView descView = (TextView) v.findViewById(R.id.task_description);
        descView.setText(task.getDescription().toString());

        dueDateView = (TextView) v.findViewById(R.id.due_date);
        dueDateView.setText(task.getDueDate().toString());
        dueDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarFragment();
            }
        });

        // The stored priority text is turned into a view id name and resolved at run time; for
        // example "!!" gives "priority_medium", and that button is then checked.
        String priorityID = getPriorityID(task.getPriority());
        int id = getResources().getIdentifier(priorityID, "id", "me.calrovex.rememberit");
        ((RadioButton) v.findViewById(id)).setChecked(true);

        taskPrioritySelector = (RadioGroup) v.findViewById(R.id.task_priority);
        // Read after the stored priority has been checked, so priority is already set even if the
        // user never touches the group.
        priority = (RadioButton) v.findViewById(taskPrioritySelector.getCheckedRadioButtonId());

        taskPrioritySelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                priority = (RadioButton) taskPrioritySelector.findViewById(checkedId);
            }
        });

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.new_task_toolbar);
        toolbar.inflateMenu(R.menu.menu_new_task);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // Closes the dialog without writing anything.
                    case R.id.clear:
                        dismiss();
                        break;
                    // Values are keyed by the TaskEntry column names; the priority saved is the
                    // checked button's label, which getPriorityID maps back to a button on the
                    // next load.
                    case R.id.save:
                        ContentValues cv = new ContentValues();
                        cv.put(TaskEntry.COL_TASK_TITLE, titleView.getText().toString());
                        cv.put(TaskEntry.COL_TASK_DESC, descView.getText().toString());
                        cv.put(TaskEntry.COL_TASK_DUEDATE, dueDateView.getText().toString());
                        cv.put(TaskEntry.COL_TASK_PRIORITY, priority.getText().toString());
                        saveTaskToDB(taskToEdit, cv);
                        break;
                }
                return true;
            }
        });

        toolbar.setTitle("Edit Task");
        toolbar.setTitleTextColor(Color.WHITE);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_task, menu);
    }

    @Override
    public void onResume() {
        // Runs on every resume, before super, to stretch the dialog window over the whole screen.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The toolbar carries the title, so the window's own title bar is removed; this must be
        // requested before the dialog shows its content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Any text other than "!!!", "!!" or "!" falls through to "priority_none", including an empty
     * string.
     */
    private String getPriorityID(String priority)
    {
        return priority.equals("!!!")?"priority_high":
                priority.equals("!!")?"priority_medium":
                priority.equals("!")?"priority_low":
                        "priority_none";
    }

    private RowModel getTaskFromDB(String title) {

        RowModel task = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The task is looked up by title alone, and when several rows match, the first one is kept,
        // as saveTaskToDB does. With no match it returns null, and onCreateView then fails on
        // task.getTitle().
        Cursor cursor = db.rawQuery("Select * from " + TaskEntry.TABLE + " where title=?", new String[]{ title });

        if (cursor.moveToFirst()){
            // Columns are read by position: 1 is the title, 2 the description, 3 the priority and
            // 4 the due date, following the table's column order.
            String task_title = cursor.getString(1);
            String task_desc = cursor.getString(2);
            String task_priority = cursor.getString(3);
            String task_dueDate = cursor.getString(4);
            Log.v("SWIPE", task_title);
            task = new RowModel(task_title, task_desc, task_priority, task_dueDate);
        }
        cursor.close();
        db.close();
        return task;
    }

    private void saveTaskToDB(String taskToEdit, ContentValues cv){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] projection = { TaskEntry._ID };
        String selection = TaskEntry.COL_TASK_TITLE + "=?";
        String[] selectionArgs = { taskToEdit };
        String sortOrder = null;

        Cursor cursor = db.query(
                TaskEntry.TABLE,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        cursor.moveToFirst();
        // Only the first matching row's _ID is taken, so the update then targets that single row.
        long taskID = cursor.getLong(cursor.getColumnIndexOrThrow(TaskEntry._ID));
        // Matching by _ID rather than by title keeps the update on the same row even when cv holds
        // a new title.
        db.update(TaskEntry.TABLE, cv, TaskEntry._ID + "=" + taskID, null);
        cursor.close();
        db.close();
        // The dialog closes only after the row is written and the database is closed, so the host
        // is told of the dismissal after the save.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // The dismissal is passed on only to a host that implements OnDismissListener; other hosts
        // get nothing.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    /**
     * Setup calender/date picker dialog
     */
    public void showCalendarFragment() {
        // The picker opens on today's date, not on the date already shown in the field.
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added: month 0, day 9 and year y
                // become "1 / 9 / y".
                String date = String.valueOf(monthOfYear + 1) + " / " + String.valueOf(dayOfMonth) + " / " + String.valueOf(year);
                dueDateView.setText(date);
            }
        }, yy, mm, dd);
        datePicker.show();
    }
}
