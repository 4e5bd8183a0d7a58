// Stand-in for IME Pay's payment server (a billing service), which the IME Pay SDK's presenters talk to. It runs
// in-process: no network.
//
// It answers "not paid": a payment's debit ends with code 101 "Transaction failed." (reported to the app's
// IMEPaymentCallback, which recharges only on 100) unless the test has made it pay by opening the wallet first:
//
//     ImePayServer.openWallet("9800000001", "1234", 5000);   // wallet's MSISDN, its 4-digit PIN, balance in NPR
//
// A payment from that MSISDN with that PIN of at most the balance then ends with code 100 "Transaction successful."
// and a transaction id, and takes the amount off the wallet (ImePayServer.balance(msisdn) is what is left).
// The OTP the server sends by SMS to the wallet's phone (logged, never delivered) is ImePayServer.lastOtp(msisdn);
// the app gets only a reference, and the server checks the OTP the user types before it debits.
// What IME Pay recorded as paid under the merchant's reference (refId) is ImePayServer.paidAmount(refId), which the
// DishHome server stand-in checks before it recharges.
// ImePayServer.reset() forgets all wallets, OTPs and payments.
package mobile.wallet.sdk.presentation.presenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class ImePayServer {
    private static final Map<String, String> pins = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Map<String, String> otps = new HashMap<>();
    private static final Map<String, Integer> paid = new HashMap<>();
    private static final Random random = new Random();
    private static int tokens;
    private static int transactions;
    private static int references;

    private ImePayServer() {
    }

    public static synchronized void openWallet(String msisdn, String pin, int balance) {
        pins.put(msisdn, pin);
        balances.put(msisdn, balance);
    }

    public static synchronized int balance(String msisdn) {
        return balances.get(msisdn);
    }

    public static synchronized String lastOtp(String msisdn) {
        return otps.get(msisdn);
    }

    public static synchronized void reset() {
        pins.clear();
        balances.clear();
        otps.clear();
        paid.clear();
    }

    /** The amount paid under the merchant's reference, or null when it is not paid. */
    public static synchronized Integer paidAmount(String refId) {
        return paid.get(refId);
    }

    /** The merchant's payment token. */
    static synchronized String token() {
        tokens++;
        return "TKN" + tokens;
    }

    /** Sends an OTP to the wallet's phone and returns the reference of the request. */
    static synchronized String sendOtp(String msisdn) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(msisdn, otp);
        System.out.println("IME Pay SMS to " + msisdn + ": your OTP is " + otp);
        references++;
        return "REF" + references;
    }

    /** Whether otp is the one last sent to the wallet's phone. */
    static synchronized boolean otpSent(String msisdn, String otp) {
        return otp.equals(otps.get(msisdn));
    }

    /** Takes amount off the wallet; the transaction id, or null when it is not paid. */
    static synchronized String debit(String msisdn, String pin, String amount, String refId) {
        int value = Integer.parseInt(amount);
        if (!pin.equals(pins.get(msisdn)) || balances.get(msisdn) < value) {
            return null;
        }
        balances.put(msisdn, balances.get(msisdn) - value);
        paid.put(refId, value);
        transactions++;
        return "IME" + transactions;
    }
}
