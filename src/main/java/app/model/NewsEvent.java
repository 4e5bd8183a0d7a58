/*
 * Holds a news item or event with an id, title, description, image and date string. It implements
 * Parcelable so it can be passed between screens.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsEvent implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String image;
    private String date;

    public NewsEvent(int id, String title, String description, String image, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.date = date;
    }

    /**
     * Reads one int and then four Strings in writeToParcel's order; since all four are Strings, a
     * reorder would silently swap values such as description and image.
     */
    protected NewsEvent(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        date = in.readString();
    }

    public static final Creator<NewsEvent> CREATOR = new Creator<NewsEvent>() {
        @Override
        public NewsEvent createFromParcel(Parcel in) {
            return new NewsEvent(in);
        }

        @Override
        public NewsEvent[] newArray(int size) {
            return new NewsEvent[size];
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
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(date);
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getDate() { return date; }
}
