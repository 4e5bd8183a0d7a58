/*
 * Named zone holding its districts; getDistricts returns the same array that was passed in.
 */
package app.model;

public class Zone {

    private String zoneName;
    private String[] districts;

    public Zone(String zoneName, String[] districts) {
        this.zoneName = zoneName;
        this.districts = districts;
    }

    public String[] getDistricts() { return districts; }
}
