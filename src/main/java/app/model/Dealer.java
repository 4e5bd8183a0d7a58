/*
 * Holds a dealer's id, name, address, district, zone, phone, email and coordinates. It implements
 * Parcelable so a dealer can be handed to another screen. Only the name and the coordinates have
 * getters here; the other fields still travel through the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Dealer implements Parcelable {

    private int id;
    private String name;
    private String address;
    private String district;
    private String zone;
    private String phone;
    private String email;
    /**
     * Coordinates are kept as Strings, so a map caller must parse them into numbers itself.
     */
    private String latitude;
    private String longitude;

    public Dealer(int id, String name, String address, String district, String zone, String phone, String email,
                  String latitude, String longitude) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.district = district;
        this.zone = zone;
        this.phone = phone;
        this.email = email;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads one int and then eight Strings in the order writeToParcel writes them; a swap on one
     * side would, for example, put the phone number into email.
     */
    protected Dealer(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        district = in.readString();
        zone = in.readString();
        phone = in.readString();
        email = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<Dealer> CREATOR = new Creator<Dealer>() {
        @Override
        public Dealer createFromParcel(Parcel in) {
            return new Dealer(in);
        }

        @Override
        public Dealer[] newArray(int size) {
            return new Dealer[size];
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
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(zone);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public String getName() { return name; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
