/*
 * Records a booking's id, amount, discount, total and order id, with every money value held as an
 * int.
 */
package app.model;

public class Booking {

    private int bookingId;
    private int amount;
    private int discount;
    private int totalAmount;
    private String orderId;

    public Booking(int bookingId, int amount, int discount, int totalAmount, String orderId) {
        this.bookingId = bookingId;
        this.amount = amount;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.orderId = orderId;
    }

    public int getBookingId() { return bookingId; }
    public int getAmount() { return amount; }

    /**
     * Returns totalAmount as it was passed in; it is not computed from amount and discount here.
     */
    public int getTotalCost() { return totalAmount; }

    public String getOrderId() { return orderId; }
}
