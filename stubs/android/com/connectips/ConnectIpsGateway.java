// Stand-in for the connectIPS payment gateway: its web page (where the customer pays; it then sends the browser back
// to DishHome's return address) and its record of paid transactions (which DishHome's payment check in stubs/server
// reads). No bank here: a payment is "not paid" unless a test called payNext() before the page returns.
package com.connectips;

import java.util.HashSet;
import java.util.Set;

import app.prefs.ApiEndpoints;

public final class ConnectIpsGateway {

    private static final Set<String> PAID = new HashSet<>();
    private static boolean payNext;

    private ConnectIpsGateway() {
    }

    // A test's own call: the next transaction on the gateway's page is paid.
    public static synchronized void payNext() {
        payNext = true;
    }

    // Where the gateway's page sends the browser when the customer is done with transaction txnId.
    public static synchronized String returnUrl(String txnId) {
        if (payNext) {
            payNext = false;
            PAID.add(txnId);
            return ApiEndpoints.BASE_URL + "dishhome/connectips/success?TXNID=" + txnId;
        }
        return ApiEndpoints.BASE_URL + "dishhome/connectips/failure";
    }

    public static synchronized boolean isPaid(String txnId) {
        return PAID.contains(txnId);
    }
}
