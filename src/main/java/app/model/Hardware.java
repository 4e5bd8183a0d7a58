/*
 * Holds a hardware item's id, package id, title and int price; getName returns the title field.
 */
package app.model;

public class Hardware {

    private int id;
    private int packageId;
    private String title;
    private int price;

    public Hardware(int id, int packageId, String title, int price) {
        this.id = id;
        this.packageId = packageId;
        this.title = title;
        this.price = price;
    }

    public int getId() { return id; }
    public int getPackageId() { return packageId; }
    public String getName() { return title; }
    public int getPrice() { return price; }
}
