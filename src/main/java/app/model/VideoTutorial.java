/*
 * Video tutorial entry passed between Android components as a Parcelable. Its Parcel constructor
 * reads back the id, title, description, video URL and creation time in the order writeToParcel
 * writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTutorial implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String videoUrl;
    private String createdAt;

    public VideoTutorial(int id, String title, String description, String videoUrl, String createdAt) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.videoUrl = videoUrl;
        this.createdAt = createdAt;
    }

    /**
     * Reads an int first, then four strings; changing this order without matching writeToParcel
     * gives each string field another field's value.
     */
    protected VideoTutorial(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        videoUrl = in.readString();
        createdAt = in.readString();
    }

    public static final Creator<VideoTutorial> CREATOR = new Creator<VideoTutorial>() {
        @Override
        public VideoTutorial createFromParcel(Parcel in) {
            return new VideoTutorial(in);
        }

        @Override
        public VideoTutorial[] newArray(int size) {
            return new VideoTutorial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(videoUrl);
        dest.writeString(createdAt);
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    /**
     * Returns the link as stored, without checking its form.
     */
    public String getVideoUrl() { return videoUrl; }
}
