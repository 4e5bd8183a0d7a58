/*
 * Pairs an extra customer id with its creation time, both kept as strings; CustomerInfo holds a
 * list of these.
 */
package app.model;

public class AdditionalCustomer {

    private String customerId;
    private String createdAt;

    public AdditionalCustomer(String customerId, String createdAt) {
        this.customerId = customerId;
        this.createdAt = createdAt;
    }

    public String getCustomerId() { return customerId; }
    public String getCreatedAt() { return createdAt; }
}
