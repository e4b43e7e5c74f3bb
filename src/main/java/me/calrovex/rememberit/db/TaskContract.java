/*
 * Names the database, its version and the tasks table's columns, so that the helper and the edit
 * dialog's queries share the same strings.
 */
package me.calrovex.rememberit.db;

import android.provider.BaseColumns;

public class TaskContract {
    /**
     * constants for database
     */
    public static final String DB_NAME = "db";
    public static final int DB_VERSION = 1;

    /**
     * a class that defines the data that will be stored.
     */
    public class TaskEntry implements BaseColumns {
        public static final String TABLE = "tasks";
        public static final String COL_TASK_TITLE = "title";
        public static final String COL_TASK_DESC = "desc";
        public static final String COL_TASK_STATUS = "status";
        public static final String COL_TASK_PRIORITY = "priority";
        public static final String COL_TASK_DUEDATE = "duedate";
    }

}
