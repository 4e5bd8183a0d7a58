/*
 * Pairs an int icon value with a title string.
 */
package app.model;

public class MenuItem2 {

    private int icon;
    private String title;

    public MenuItem2(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() { return icon; }
    public String getTitle() { return title; }
}
