/*
 * Holds a category's id, title, description, image and slug, set once in the constructor and read
 * through getters.
 */
package app.model;

public class Category {

    private int id;
    private String title;
    private String description;
    private String image;
    private String slug;

    public Category(int id, String title, String description, String image, String slug) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.slug = slug;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getSlug() { return slug; }
}
