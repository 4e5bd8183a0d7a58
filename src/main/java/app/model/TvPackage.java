/*
 * A TV package with prices, channel counts, a discount, installation charges and bonuses, or,
 * through the one-argument constructor, a section-header row that carries only a title. It is
 * Parcelable: writeToParcel and the Parcel constructor handle the seventeen fields in one fixed
 * order, with the two typed lists and then header last. An empty header marks a real package; the
 * header constructor sets both header and title to the section text.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TvPackage implements Parcelable {

    private int packageId;
    private String title;
    private int packagePrice;
    private int packageExtraCharge;
    private float packagePricePerDay;
    private int displayPriceIn;
    private String description;
    private String image;
    private int packageCategoryId;
    private String categoryTitle;
    private int channelsHdCount;
    private int channelsSdCount;
    private int packageDiscount;
    private String slug;
    private List<InstallationCharge> charges;
    private List<Bonus> bonuses;
    /**
     * Defaults to empty, so packages built with the full constructor are never headers; a
     * non-empty value comes only from the header constructor or a parcel.
     */
    private String header = "";

    /**
     * Keeps the charge and bonus lists as passed, without copying, so the caller's later changes
     * to them show through getCharges and getBonuses.
     */
    public TvPackage(int packageId, String title, int packagePrice, int packageExtraCharge, float packagePricePerDay,
                     int displayPriceIn, String description, String image, int packageCategoryId, String categoryTitle,
                     int channelsHdCount, int channelsSdCount, int packageDiscount, String slug,
                     List<InstallationCharge> charges, List<Bonus> bonuses) {
        this.packageId = packageId;
        this.title = title;
        this.packagePrice = packagePrice;
        this.packageExtraCharge = packageExtraCharge;
        this.packagePricePerDay = packagePricePerDay;
        this.displayPriceIn = displayPriceIn;
        this.description = description;
        this.image = image;
        this.packageCategoryId = packageCategoryId;
        this.categoryTitle = categoryTitle;
        this.channelsHdCount = channelsHdCount;
        this.channelsSdCount = channelsSdCount;
        this.packageDiscount = packageDiscount;
        this.slug = slug;
        this.charges = charges;
        this.bonuses = bonuses;
    }

    // a section-header row of the package spinner
    public TvPackage(String header) {
        // All numeric fields stay 0, and description, image, category title and slug stay null.
        // The lists start empty rather than null, so code iterating charges or bonuses does not
        // meet null.
        this.header = header;
        this.title = header;
        this.charges = new ArrayList<>();
        this.bonuses = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: the ints, the float and the strings first, then the
     * charge and bonus lists through their own CREATORs, then header. Both element classes must
     * stay Parcelable for this to work.
     */
    protected TvPackage(Parcel in) {
        packageId = in.readInt();
        title = in.readString();
        packagePrice = in.readInt();
        packageExtraCharge = in.readInt();
        packagePricePerDay = in.readFloat();
        displayPriceIn = in.readInt();
        description = in.readString();
        image = in.readString();
        packageCategoryId = in.readInt();
        categoryTitle = in.readString();
        channelsHdCount = in.readInt();
        channelsSdCount = in.readInt();
        packageDiscount = in.readInt();
        slug = in.readString();
        charges = in.createTypedArrayList(InstallationCharge.CREATOR);
        bonuses = in.createTypedArrayList(Bonus.CREATOR);
        header = in.readString();
    }

    public static final Creator<TvPackage> CREATOR = new Creator<TvPackage>() {
        @Override
        public TvPackage createFromParcel(Parcel in) {
            return new TvPackage(in);
        }

        @Override
        public TvPackage[] newArray(int size) {
            return new TvPackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packageId);
        dest.writeString(title);
        dest.writeInt(packagePrice);
        dest.writeInt(packageExtraCharge);
        // Written as a float to match the readFloat in the Parcel constructor; changing the type
        // on only one side breaks every later field.
        dest.writeFloat(packagePricePerDay);
        dest.writeInt(displayPriceIn);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(packageCategoryId);
        dest.writeString(categoryTitle);
        dest.writeInt(channelsHdCount);
        dest.writeInt(channelsSdCount);
        dest.writeInt(packageDiscount);
        dest.writeString(slug);
        dest.writeTypedList(charges);
        dest.writeTypedList(bonuses);
        dest.writeString(header);
    }

    public int getId() { return packageId; }

    public String getTitle() { return title; }

    public int getPrice() { return packagePrice; }

    /**
     * The price per day is a float, unlike the int price and extra charge.
     */
    public float getPricePerDay() { return packagePricePerDay; }

    public int getDisplayPriceIn() { return displayPriceIn; }

    public String getDescription() { return description; }

    public String getImage() { return image; }

    public int getCategoryId() { return packageCategoryId; }

    public String getCategoryTitle() { return categoryTitle; }

    public int getHdCount() { return channelsHdCount; }

    public int getSdCount() { return channelsSdCount; }

    public int getDiscount() { return packageDiscount; }

    public String getSlug() { return slug; }

    public int getPackageExtraCharge() { return packageExtraCharge; }

    public List<InstallationCharge> getCharges() { return charges; }

    public List<Bonus> getBonuses() { return bonuses; }

    public String getHeader() { return header; }
}
