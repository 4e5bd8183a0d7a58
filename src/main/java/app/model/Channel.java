/*
 * Holds a channel's id, title, image and type, and optionally the id of a package it belongs to.
 */
package app.model;

public class Channel {

    private int id;
    private String title;
    private String image;
    private String type;
    private int packageId;

    /**
     * This constructor leaves packageId at Java's default of 0, so getPackageId returns 0 for
     * channels built this way.
     */
    public Channel(int id, String title, String image, String type) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.type = type;
    }

    public Channel(int id, String title, String image, String type, int packageId) {
        this(id, title, image, type);
        this.packageId = packageId;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getImage() { return image; }

    public String getType() { return type; }

    public int getPackageId() { return packageId; }
}
