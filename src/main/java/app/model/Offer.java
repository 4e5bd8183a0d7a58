/*
 * Describes an offer: id, title, description, image, the package and page ids it refers to, a
 * linkTo string, a slug and an embedded AppPage. It implements Parcelable, writing its own fields
 * first and then nesting the AppPage's parcel. page may be null, since writeParcelable records a
 * null and readParcelable returns it as null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Offer implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String image;
    private int packageId;
    private int pageId;
    private String linkTo;
    private String slug;
    private AppPage page;

    public Offer(int id, String title, String description, String image, int packageId, int pageId,
                 String linkTo, String slug, AppPage page) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.packageId = packageId;
        this.pageId = pageId;
        this.linkTo = linkTo;
        this.slug = slug;
        this.page = page;
    }

    /**
     * Field reads mirror writeToParcel's order exactly; packageId and pageId are ints sitting
     * between Strings, so one misplaced read would throw off every read after it.
     */
    protected Offer(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        packageId = in.readInt();
        pageId = in.readInt();
        linkTo = in.readString();
        slug = in.readString();
        // Passes AppPage's class loader so the nested parcel can find AppPage.CREATOR when
        // unmarshalling.
        page = in.readParcelable(AppPage.class.getClassLoader());
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because neither this class nor the nested AppPage holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(packageId);
        dest.writeInt(pageId);
        dest.writeString(linkTo);
        dest.writeString(slug);
        // Writes the nested AppPage last, passing the same flags through, to match the final
        // readParcelable in the parcel constructor.
        dest.writeParcelable(page, flags);
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public int getPackageId() { return packageId; }
    public int getPageId() { return pageId; }

    public String getLinkTo() { return linkTo; }

    public String getSlug() { return slug; }

    public AppPage getPage() { return page; }
}
