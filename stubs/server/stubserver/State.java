// Part of the stand-in for DishHome's HTTP API (stubs/server): the server's data, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static class Sms {
        public final String phone;
        public final String text;

        Sms(String phone, String text) {
            this.phone = phone;
            this.text = text;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path seed;
    private final String baseUrl;
    private JsonObject data;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();

    State(Path seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        reload();
    }

    synchronized void reload() {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the seed " + seed.toAbsolutePath(), e);
        }
        tokens.clear();
        otps.clear();
        outbox.clear();
    }

    // A top-level array of the seed, e.g. "packages"; changes to it are the server's state.
    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    // A top-level object of the seed, e.g. "popup".
    public JsonObject object(String key) {
        return data.getAsJsonObject(key);
    }

    public JsonObject byId(String key, long id) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    public JsonObject customer(long customerId) {
        return byId("customers", customerId);
    }

    public JsonObject customerByCas(String casId) {
        for (JsonElement e : list("customers")) {
            if (e.getAsJsonObject().get("cas_id").getAsString().equals(casId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // Stores a secret ("password", "mpin") on a record as <field>_salt and <field>_hash.
    public void setSecret(JsonObject record, String field, String plain) {
        String salt = randomHex(8);
        record.addProperty(field + "_salt", salt);
        record.addProperty(field + "_hash", hash(salt, plain));
    }

    public boolean checkSecret(JsonObject record, String field, String plain) {
        if (plain == null || !record.has(field + "_hash") || record.get(field + "_hash").isJsonNull()) {
            return false;
        }
        return hash(record.get(field + "_salt").getAsString(), plain).equals(record.get(field + "_hash").getAsString());
    }

    public static String hash(String salt, String plain) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + plain).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String issueToken(JsonObject customer) {
        String token = randomHex(20);
        tokens.put(token, customer.get("id").getAsLong());
        return token;
    }

    public synchronized JsonObject customerForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : customer(id);
    }

    // A new 6-digit code for this purpose and customer (replacing any earlier one), "sent" by SMS to the customer's phone.
    public synchronized String issueOtp(String purpose, JsonObject customer) {
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        otps.put(purpose + ":" + customer.get("id").getAsLong(), otp);
        sendSms(customer.get("phone_no").getAsString(), "Your DishHome " + purpose + " code is " + otp + ".");
        return otp;
    }

    // True once for the right code: a used code is gone.
    public synchronized boolean useOtp(String purpose, JsonObject customer, String otp) {
        String key = purpose + ":" + customer.get("id").getAsLong();
        if (otp == null || !otp.equals(otps.get(key))) {
            return false;
        }
        otps.remove(key);
        return true;
    }

    public synchronized void sendSms(String phone, String text) {
        outbox.add(new Sms(phone, text));
        System.out.println("[stub-api] SMS to " + phone + ": " + text);
    }

    public synchronized List<Sms> outbox() {
        return new ArrayList<>(outbox);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
