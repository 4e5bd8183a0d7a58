/*
 * Carries one page's id, title, image, description and childs string. It implements Parcelable so
 * it can travel in a Bundle or Intent, and Offer nests it inside its own parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPage implements Parcelable {

    private int id;
    private String title;
    private String image;
    private String description;
    private String childs;

    public AppPage(int id, String title, String image, String description, String childs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.childs = childs;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * mixes up values, e.g. title would receive image's string.
     */
    protected AppPage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
        description = in.readString();
        childs = in.readString();
    }

    public static final Creator<AppPage> CREATOR = new Creator<AppPage>() {
        @Override
        public AppPage createFromParcel(Parcel in) {
            return new AppPage(in);
        }

        @Override
        public AppPage[] newArray(int size) {
            return new AppPage[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(childs);
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getDescription() { return description; }
    public String getChilds() { return childs; }
}
