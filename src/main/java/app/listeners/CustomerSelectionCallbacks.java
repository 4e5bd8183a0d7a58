/*
 * Callbacks for choosing a customer by an int or a String id, and for refreshing.
 */
package app.listeners;

public interface CustomerSelectionCallbacks {
    void selectCustomer(int id);

    void selectCustomerById(String customerId);

    void refreshCustomer();
}
