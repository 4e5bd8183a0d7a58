/*
 * Immutable record of a package group: an id and a title, plus the category and package it belongs
 * to when the four-argument constructor is used.
 */
package app.model;

public class PackageGroup {

    private int groupId;
    private String title;
    private int packageCategoryId;
    private int packageId;

    /**
     * Leaves packageCategoryId and packageId at 0, so both of their getters then return 0.
     */
    public PackageGroup(int groupId, String title) {
        this.groupId = groupId;
        this.title = title;
    }

    public PackageGroup(int groupId, String title, int packageCategoryId, int packageId) {
        this.groupId = groupId;
        this.title = title;
        this.packageCategoryId = packageCategoryId;
        this.packageId = packageId;
    }

    public int getId() { return groupId; }

    public String getTitle() { return title; }

    public int getPackageCategoryId() { return packageCategoryId; }
    public int getPackageId() { return packageId; }
}
