/*
 * Pay-per-view offer holding sixteen string fields: the offer itself, its sale window, its price,
 * the event times and the linked movie's trailer, description and image. It is Parcelable:
 * writeToParcel writes every field as a string and the Parcel constructor reads them back in the
 * same sequence, so the two must change together. The getters expose only the title, name, cost,
 * times and movie media.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ppv implements Parcelable {

    private String ppvDisplayTitle;
    private String id;
    private String name;
    private String ppvMovieId;
    private String channelId;
    private String sellFromDate;
    private String sellToDate;
    private String priceAmount;
    private String eventStartDate;
    private String eventStartEndDate;
    private String title;
    private String movieTrailer;
    private String movieDescription;
    private String movieImage;
    private String ppvIdFromMovie;
    private String ppvMovieIdFromMovie;

    /**
     * Stores each argument unchanged; no field is parsed or checked, so nulls and empty strings
     * pass through as given.
     */
    public Ppv(String ppvDisplayTitle, String id, String name, String ppvMovieId, String channelId,
               String sellFromDate, String sellToDate, String priceAmount, String eventStartDate,
               String eventStartEndDate, String title, String movieTrailer, String movieDescription,
               String movieImage, String ppvIdFromMovie, String ppvMovieIdFromMovie) {
        this.ppvDisplayTitle = ppvDisplayTitle;
        this.id = id;
        this.name = name;
        this.ppvMovieId = ppvMovieId;
        this.channelId = channelId;
        this.sellFromDate = sellFromDate;
        this.sellToDate = sellToDate;
        this.priceAmount = priceAmount;
        this.eventStartDate = eventStartDate;
        this.eventStartEndDate = eventStartEndDate;
        this.title = title;
        this.movieTrailer = movieTrailer;
        this.movieDescription = movieDescription;
        this.movieImage = movieImage;
        this.ppvIdFromMovie = ppvIdFromMovie;
        this.ppvMovieIdFromMovie = ppvMovieIdFromMovie;
    }

    /**
     * Must read the sixteen strings in exactly the order writeToParcel writes them; if the
     * channelId read were dropped, the value written for channelId would land in sellFromDate, and
     * every later field would shift the same way.
     */
    protected Ppv(Parcel in) {
        ppvDisplayTitle = in.readString();
        id = in.readString();
        name = in.readString();
        ppvMovieId = in.readString();
        channelId = in.readString();
        sellFromDate = in.readString();
        sellToDate = in.readString();
        priceAmount = in.readString();
        eventStartDate = in.readString();
        eventStartEndDate = in.readString();
        title = in.readString();
        movieTrailer = in.readString();
        movieDescription = in.readString();
        movieImage = in.readString();
        ppvIdFromMovie = in.readString();
        ppvMovieIdFromMovie = in.readString();
    }

    public static final Creator<Ppv> CREATOR = new Creator<Ppv>() {
        @Override
        public Ppv createFromParcel(Parcel in) {
            return new Ppv(in);
        }

        @Override
        public Ppv[] newArray(int size) {
            return new Ppv[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ppvDisplayTitle);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ppvMovieId);
        dest.writeString(channelId);
        dest.writeString(sellFromDate);
        dest.writeString(sellToDate);
        dest.writeString(priceAmount);
        dest.writeString(eventStartDate);
        dest.writeString(eventStartEndDate);
        dest.writeString(title);
        dest.writeString(movieTrailer);
        dest.writeString(movieDescription);
        dest.writeString(movieImage);
        dest.writeString(ppvIdFromMovie);
        dest.writeString(ppvMovieIdFromMovie);
    }

    public String getTitle() { return title; }
    public String getName() { return name; }
    /**
     * The price is returned as the raw string; nothing here converts it to a number.
     */
    public String getCost() { return priceAmount; }
    public String getStartTime() { return eventStartDate; }
    /**
     * The end time comes from eventStartEndDate.
     */
    public String getEndTime() { return eventStartEndDate; }
    public String getImage() { return movieImage; }
    public String getTrailer() { return movieTrailer; }
    public String getDescription() { return movieDescription; }
}
