/*
 * Holds a banner's image and caption, plus the targets it can point at: a package, a category and
 * a page, each by int id, and a link string. A boolean status is stored alongside them.
 */
package app.model;

public class Banner {

    private int id;
    private String image;
    private String caption;
    private int packageId;
    private int categoryId;
    private int pageId;
    private String link;
    private boolean status;

    public Banner(int id, String image, String caption, int packageId, int categoryId, int pageId, String link,
                  boolean status) {
        this.id = id;
        this.image = image;
        this.caption = caption;
        this.packageId = packageId;
        this.categoryId = categoryId;
        this.pageId = pageId;
        this.link = link;
        this.status = status;
    }

    /**
     * Returns the field named image; the getter name calls it a URL.
     */
    public String getImageUrl() { return image; }
    public String getCaption() { return caption; }
    public int getPackageId() { return packageId; }
    public int getCategoryId() { return categoryId; }
    public int getPageId() { return pageId; }

    public String getLink() { return link; }
}
