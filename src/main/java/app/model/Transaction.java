/*
 * Read-only record of one transaction, holding its amount, date and description as unparsed
 * strings.
 */
package app.model;

public class Transaction {

    private String amount;
    private String date;
    private String description;

    public Transaction(String amount, String date, String description) {
        this.amount = amount;
        this.date = date;
        this.description = description;
    }

    public String getAmount() { return amount; }
    public String getDate() { return date; }
    public String getDescription() { return description; }
}
