/*
 * Banner slide record whose int ids tie it to a package, a page or a category, and whose link
 * field holds an external target.
 */
package app.model;

public class Slider {

    private int id;
    private String name;
    private String caption;
    private int packageId;
    private int pageId;
    private int categoryId;
    private String link;

    public Slider(int id, String name, String caption, int packageId, int pageId, int categoryId, String link) {
        this.id = id;
        this.name = name;
        this.caption = caption;
        this.packageId = packageId;
        this.pageId = pageId;
        this.categoryId = categoryId;
        this.link = link;
    }

    public int getId() { return id; }
    // no image column: the name holds the image
    public String getImageUrl() { return name; }
    public String getCaption() { return caption; }
    public int getPackageId() { return packageId; }
    public int getPageId() { return pageId; }
    public int getCategoryId() { return categoryId; }

    /**
     * Returns the stored link string unchanged; it is null or empty if that is what the
     * constructor received.
     */
    public String getExternalLink() { return link; }
}
