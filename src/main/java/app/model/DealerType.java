/*
 * Pairs a dealer type's int id with its display title.
 */
package app.model;

public class DealerType {

    private int id;
    private String title;

    public DealerType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
}
