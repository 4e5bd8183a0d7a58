// Stand-in for the Khalti SDK's checkout configuration (the SDK is not served here).
package khalti.checkOut.api;

public class Config {

    private final String productId;
    private final Long amount;
    private final OnCheckOutListener listener;

    public Config(String publicKey, String productId, String productName, String productUrl, Long amount, OnCheckOutListener listener) {
        this.productId = productId;
        this.amount = amount;
        this.listener = listener;
    }

    public String getProductId() {
        return productId;
    }

    public Long getAmount() {
        return amount;
    }

    public OnCheckOutListener getOnCheckOutListener() {
        return listener;
    }
}
