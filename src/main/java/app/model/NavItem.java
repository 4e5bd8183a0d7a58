/*
 * Holds a navigation entry's title, icon and id, with an optional slug, description and image.
 */
package app.model;

public class NavItem {

    private String title;
    private int icon;
    private int id;
    private String slug;
    private String description;
    private String image;

    /**
     * Fields that a constructor does not set keep their defaults; the three-argument form, for
     * example, leaves slug, description and image null.
     */
    public NavItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public NavItem(String title, int icon, int id, String slug) {
        this(title, icon, id);
        this.slug = slug;
    }

    /**
     * Takes icon before title, unlike the first two constructors; id stays 0 unless the
     * six-argument form sets it.
     */
    public NavItem(int icon, String title, String slug, String description, String image) {
        this.icon = icon;
        this.title = title;
        this.slug = slug;
        this.description = description;
        this.image = image;
    }

    public NavItem(int icon, String title, String slug, String description, String image, int id) {
        this(icon, title, slug, description, image);
        this.id = id;
    }

    public int getId() { return id; }
    public int getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getSlug() { return slug; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
