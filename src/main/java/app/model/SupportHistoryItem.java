/*
 * One row of a support request history: the description, creation date, category, method and
 * status, all stored as the strings given.
 */
package app.model;

public class SupportHistoryItem {

    private String problemDescription;
    private String createdDate;
    private String category;
    private String method;
    private String status;

    public SupportHistoryItem(String problemDescription, String createdDate, String category, String method,
                              String status) {
        this.problemDescription = problemDescription;
        this.createdDate = createdDate;
        this.category = category;
        this.method = method;
        this.status = status;
    }

    public String getProblemDescription() { return problemDescription; }
    /**
     * Returns createdDate; the getter name differs from the field name.
     */
    public String getDate() { return createdDate; }
    public String getCategory() { return category; }
    public String getMethod() { return method; }
    public String getStatus() { return status; }
}
