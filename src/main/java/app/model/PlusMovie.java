/*
 * Movie entry with an id, date, title, trailer, description and image, which Android can pass
 * between components through a Parcel; the Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlusMovie implements Parcelable {

    private int id;
    private String date;
    private String title;
    private String trailer;
    private String description;
    private String image;

    public PlusMovie(int id, String date, String title, String trailer, String description, String image) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.trailer = trailer;
        this.description = description;
        this.image = image;
    }

    /**
     * Reads the int id first, then five strings, in the order writeToParcel writes them;
     * reordering either side alone makes every later field receive the wrong value.
     */
    protected PlusMovie(Parcel in) {
        id = in.readInt();
        date = in.readString();
        title = in.readString();
        trailer = in.readString();
        description = in.readString();
        image = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<PlusMovie> CREATOR = new Creator<PlusMovie>() {
        @Override
        public PlusMovie createFromParcel(Parcel in) {
            return new PlusMovie(in);
        }

        @Override
        public PlusMovie[] newArray(int size) {
            return new PlusMovie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeString(trailer);
        dest.writeString(description);
        dest.writeString(image);
    }

    public String getTitle() { return title; }
    /**
     * The date field serves as the start time.
     */
    public String getStartTime() { return date; }
    public String getTrailer() { return trailer; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
