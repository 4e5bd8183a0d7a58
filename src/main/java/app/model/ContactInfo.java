/*
 * Holds one contact office's details: title, location, PO box number, two help-desk numbers, fax,
 * email, zone, district and map coordinates.
 */
package app.model;

public class ContactInfo {

    private String title;
    private String location;
    /**
     * poBoxNo is the only int; every other field, including latitude and longitude, is a String,
     * so callers parse coordinates themselves.
     */
    private int poBoxNo;
    private String tollFreeHelpDesk;
    private String inquiryHelpDesk;
    private String fax;
    private String email;
    private String zone;
    private String district;
    private String latitude;
    private String longitude;

    /**
     * Eleven positional parameters, ten of them Strings, so swapped arguments such as zone and
     * district still compile.
     */
    public ContactInfo(String title, String location, int poBoxNo, String tollFreeHelpDesk, String inquiryHelpDesk,
                       String fax, String email, String zone, String district, String latitude, String longitude) {
        this.title = title;
        this.location = location;
        this.poBoxNo = poBoxNo;
        this.tollFreeHelpDesk = tollFreeHelpDesk;
        this.inquiryHelpDesk = inquiryHelpDesk;
        this.fax = fax;
        this.email = email;
        this.zone = zone;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() { return title; }
    public String getLocation() { return location; }
    public int getPoBoxNo() { return poBoxNo; }

    /**
     * getTollFreeHelp and getInquiryHelp return the tollFreeHelpDesk and inquiryHelpDesk fields.
     */
    public String getTollFreeHelp() { return tollFreeHelpDesk; }

    public String getInquiryHelp() { return inquiryHelpDesk; }

    public String getFax() { return fax; }
    public String getEmail() { return email; }
    public String getZone() { return zone; }
    public String getDistrict() { return district; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
