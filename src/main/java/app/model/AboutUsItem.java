/*
 * Holds one about-us entry's title, description, image and thumbnail strings, all set once by the
 * constructor and read through getters.
 */
package app.model;

public class AboutUsItem {

    private String title;
    private String description;
    private String image;
    private String thumbImage;

    public AboutUsItem(String title, String description, String image, String thumbImage) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.thumbImage = thumbImage;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
