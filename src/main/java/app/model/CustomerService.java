/*
 * Holds a service title and three contact number strings, each in its own separately named field,
 * all set once by the constructor.
 */
package app.model;

public class CustomerService {

    private String title;
    private String ntc;
    private String ncell;
    private String landline;

    public CustomerService(String title, String ntc, String ncell, String landline) {
        this.title = title;
        this.ntc = ntc;
        this.ncell = ncell;
        this.landline = landline;
    }

    public String getTitle() { return title; }
    public String getNtc() { return ntc; }
    public String getNcell() { return ncell; }
    public String getLandline() { return landline; }
}
