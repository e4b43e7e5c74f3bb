/*
 * Drives MainActivity and its edit dialog end to end under Robolectric against the real tasks
 * database. Each test seeds rows with addTask, starts the activity through shownTitles or lazily
 * through open, taps a title, then acts on the dialog's views and toolbar menu. Results are
 * checked in two places: in the database through rows(), which joins title, desc, priority and
 * duedate with "|" in _id order, and in the list adapter. The activity and dialog fields carry
 * state between helper calls, so text, menu and checkedPriority need open to have run first.
 */
package me.calrovex.rememberit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.calrovex.rememberit.db.TaskContract.TaskEntry;
import me.calrovex.rememberit.db.TaskDBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null until shownTitles runs. Rows added after that only reach the list through a
     * dismissal reload.
     */
    private MainActivity activity;
    /**
     * The dialog of the most recently opened "editTask" fragment; each open replaces it.
     */
    private Dialog dialog;

    @Test
    public void startListsTasksByTitle() {
        addTask("Buy milk", "", "", "");
        addTask("Call Ann", "", "", "");
        assertEquals(Arrays.asList("Buy milk", "Call Ann"), shownTitles());
    }

    @Test
    public void openShowsTaskUnderEditTaskToolbar() {
        // The stored priority "!!" is expected to check priority_medium.
        addTask("Buy milk", "2 litres", "!!", "1 / 5 / 2024");
        open("Buy milk");
        assertTrue(dialog.isShowing());
        assertEquals("Edit Task", toolbar().getTitle().toString());
        assertEquals("Buy milk", text(R.id.task_title));
        assertEquals("2 litres", text(R.id.task_description));
        assertEquals("1 / 5 / 2024", text(R.id.due_date));
        assertEquals(R.id.priority_medium, checkedPriority());
    }

    @Test
    public void saveWritesRowClosesAndRefreshesList() {
        addTask("Buy milk", "2 litres", "!!", "1 / 5 / 2024");
        open("Buy milk");
        ((TextView) dialog.findViewById(R.id.task_title)).setText("Buy bread");
        ((TextView) dialog.findViewById(R.id.task_description)).setText("wholemeal");
        menu(R.id.save);
        assertFalse(dialog.isShowing());
        // Priority and due date were not touched, so they keep their stored values.
        assertEquals(Arrays.asList("Buy bread|wholemeal|!!|1 / 5 / 2024"), rows());
        assertEquals(Arrays.asList("Buy bread"), titlesInList());
    }

    @Test
    public void clearClosesAndChangesNothing() {
        addTask("Buy milk", "2 litres", "!!", "1 / 5 / 2024");
        open("Buy milk");
        ((TextView) dialog.findViewById(R.id.task_title)).setText("Buy bread");
        // Clear drops the typed title; both the database and the list keep the original.
        menu(R.id.clear);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Buy milk|2 litres|!!|1 / 5 / 2024"), rows());
        assertEquals(Arrays.asList("Buy milk"), titlesInList());
    }

    @Test
    public void pickedDueDateIsShownAndSaved() {
        addTask("Buy milk", "", "!", "1 / 5 / 2024");
        open("Buy milk");
        dialog.findViewById(R.id.due_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month given to updateDate is zero-based, so 2 is March. The field is expected to
        // show month, day and year as "3 / 9 / 2025".
        picker.updateDate(2025, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work from the picker's positive button, so the due date field is updated
        // before it is read.
        idle();
        assertEquals("3 / 9 / 2025", text(R.id.due_date));
        menu(R.id.save);
        assertEquals(Arrays.asList("Buy milk||!|3 / 9 / 2025"), rows());
    }

    @Test
    public void checkedPriorityIsSavedAndCheckedAgain() {
        addTask("Buy milk", "", "!!!", "");
        open("Buy milk");
        ((RadioGroup) dialog.findViewById(R.id.task_priority)).check(R.id.priority_low);
        menu(R.id.save);
        // Checking priority_low stores "!". The description and due date stay empty strings, which
        // gives the row "Buy milk||!|".
        assertEquals(Arrays.asList("Buy milk||!|"), rows());
        // Reopening reads the saved "!" back and should check the same button.
        open("Buy milk");
        assertEquals(R.id.priority_low, checkedPriority());
    }

    @Test
    public void storedPriorityChecksItsButtonAndAnyOtherChecksNone() {
        // Both the empty string and the unrecognised "soon" are expected to check priority_none.
        String[] stored = { "!!!", "!!", "!", "", "soon" };
        int[] buttons = { R.id.priority_high, R.id.priority_medium, R.id.priority_low,
                R.id.priority_none, R.id.priority_none };
        for (int i = 0; i < stored.length; i++) {
            addTask("task " + i, "", stored[i], "");
        }
        for (int i = 0; i < stored.length; i++) {
            open("task " + i);
            // The stored value is the failure message, so a failed assertion names its case.
            assertEquals(stored[i], buttons[i], checkedPriority());
            // Closes the dialog without writing, so the next open starts a fresh fragment under
            // the same tag.
            menu(R.id.clear);
        }
    }

    @Test
    public void savingOneOfTwoTasksWithOneTitleKeepsTheOther() {
        addTask("Buy milk", "first", "!", "1 / 5 / 2024");
        addTask("Buy milk", "second", "!!!", "2 / 6 / 2024");
        // indexOf returns the first match, so this taps the first "Buy milk" row. Saving it
        // unchanged must leave both rows as they were.
        open("Buy milk");
        menu(R.id.save);
        assertEquals(Arrays.asList("Buy milk|first|!|1 / 5 / 2024", "Buy milk|second|!!!|2 / 6 / 2024"),
                rows());
    }

    /**
     * Writes straight through the helper, bypassing the UI, so the status column stays null.
     */
    private void addTask(String title, String desc, String priority, String dueDate) {
        ContentValues cv = new ContentValues();
        cv.put(TaskEntry.COL_TASK_TITLE, title);
        cv.put(TaskEntry.COL_TASK_DESC, desc);
        cv.put(TaskEntry.COL_TASK_PRIORITY, priority);
        cv.put(TaskEntry.COL_TASK_DUEDATE, dueDate);
        SQLiteDatabase db = new TaskDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert(TaskEntry.TABLE, null, cv);
        db.close();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new TaskDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select title, desc, priority, duedate from tasks order by _id", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        c.close();
        db.close();
        return rows;
    }

    private List<String> shownTitles() {
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return titlesInList();
    }

    private List<String> titlesInList() {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add((String) adapter.getItem(i));
        }
        return titles;
    }

    private ListView list() {
        // MainActivity sets the ListView as its whole content view, so it is the content frame's
        // first child.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void open(String title) {
        if (activity == null) {
            shownTitles();
        }
        // onItemClick uses only the position; the view argument is null and the id is 0. The title
        // has to be in the list, or indexOf returns -1.
        list().performItemClick(null, titlesInList().indexOf(title), 0);
        idle();
        // Looked up after idle so that the show transaction has been committed. "editTask" is the
        // tag MainActivity shows the fragment under.
        dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("editTask")).getDialog();
    }

    private Toolbar toolbar() {
        return (Toolbar) dialog.findViewById(R.id.new_task_toolbar);
    }

    private void menu(int itemId) {
        // Invokes the menu item as if the user had selected it.
        toolbar().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private String text(int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private int checkedPriority() {
        return ((RadioGroup) dialog.findViewById(R.id.task_priority)).getCheckedRadioButtonId();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as dismissal and the list reload, so
        // assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
