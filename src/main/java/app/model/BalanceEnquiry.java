/*
 * Holds a balance, expiry date, package name and customer status, all as strings, set only through
 * the constructor.
 */
package app.model;

public class BalanceEnquiry {

    private String balance;
    private String expiryDate;
    private String packageName;
    private String customerStatus;

    public BalanceEnquiry(String balance, String expiryDate, String packageName, String customerStatus) {
        this.balance = balance;
        this.expiryDate = expiryDate;
        this.packageName = packageName;
        this.customerStatus = customerStatus;
    }
}
