package app.listeners;

import app.model.PaymentDetails;

/**
 * Reports a payment's outcome: details on success, nothing on failure.
 */
public interface PaymentListener {
    void onPaymentSuccess(PaymentDetails paymentDetails);

    void onPaymentFailure();
}
