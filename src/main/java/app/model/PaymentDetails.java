/*
 * Mutable set of string fields describing one payment. It is created empty and filled field by
 * field through setters, so any field that is never set stays null.
 */
package app.model;

public class PaymentDetails {

    /**
     * The amount is kept as text, exactly as supplied; a caller that needs arithmetic must parse
     * it and handle a non-numeric value.
     */
    private String amount;
    private String paymentMode;
    private String referenceId;
    private String paymentId;
    private String message;
    private String productId;
    private String date;
    private String rawResponse;

    public PaymentDetails() {
    }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }

    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }

    public String getReferenceId() { return referenceId; }
    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }

    public String getPaymentId() { return paymentId; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }

    public void setMessage(String message) { this.message = message; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setDate(String date) { this.date = date; }
    public void setRawResponse(String rawResponse) { this.rawResponse = rawResponse; }
}
