package me.calrovex.rememberit;

/**
 * One task as it is shown and edited: its title, description, priority and due date.
 */
public class RowModel {

    /**
     * All fields are final, so an edited task needs a new RowModel.
     */
    private final String title;
    private final String description;
    /**
     * Held as text such as "!!", not as a number.
     */
    private final String priority;
    private final String dueDate;

    public RowModel(String title, String description, String priority, String dueDate) {
        this.title = title;
        this.description = description;
        this.priority = priority;
        this.dueDate = dueDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPriority() {
        return priority;
    }

    public String getDueDate() {
        return dueDate;
    }
}
