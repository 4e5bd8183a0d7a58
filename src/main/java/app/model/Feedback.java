/*
 * Holds one feedback entry: an int rating, the message, the author's name and a date kept as a
 * String.
 */
package app.model;

public class Feedback {

    private int rating;
    private String message;
    private String name;
    private String date;

    public Feedback(int rating, String message, String name, String date) {
        this.rating = rating;
        this.message = message;
        this.name = name;
        this.date = date;
    }

    public int getRating() { return rating; }
    public String getMessage() { return message; }
    public String getName() { return name; }
    public String getDate() { return date; }
}
