/*
 * Groups a named category and its image with a Faq list; getFaqs returns the same list reference
 * passed in, so the list is shared, not copied.
 */
package app.model;

import java.util.List;

public class FaqCategory {

    private int id;
    private String name;
    private String image;
    private List<Faq> faqs;

    public FaqCategory(int id, String name, String image, List<Faq> faqs) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.faqs = faqs;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getImage() { return image; }
    public List<Faq> getFaqs() { return faqs; }
}
