// Stand-in: the card payment gateway's account-tokens route and the BFF's card session route
// (wallets/me/creditCards/sessionToken); not the real services. A small HTTP server on 127.0.0.1:
// each session gets a fresh RSA key pair; account-tokens decrypts the card fields with the private
// key of the session named in "Authorization: Bearer <tokenId>", checks them (Luhn, expiry not
// past, CVV of 3-4 digits) and answers with a nonce. It never charges and keeps no card data.
package com.syrafen.payeezy.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class PaymentGatewayStub implements AutoCloseable {

    /** The JCE transformation handed out with each public key. */
    public static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    private final HttpServer server;
    private final Map<String, PrivateKey> sessions = new ConcurrentHashMap<>();

    /** Starts on a free port. */
    public PaymentGatewayStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wallets/me/creditCards/sessionToken", this::sessionToken);
        server.createContext("/account-tokens", this::accountTokens);
        server.start();
    }

    /** Base URL for both the BFF service and the client's init. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void sessionToken(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("method not allowed"));
            return;
        }
        final KeyPair pair;
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            send(exchange, 500, error(e.toString()));
            return;
        }
        final String tokenId = UUID.randomUUID().toString();
        sessions.put(tokenId, pair.getPrivate());
        final JsonObject answer = new JsonObject();
        answer.addProperty("algorithm", ALGORITHM);
        answer.addProperty("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        answer.addProperty("tokenId", tokenId);
        send(exchange, 200, answer);
    }

    private void accountTokens(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("method not allowed"));
            return;
        }
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final PrivateKey key = authorization != null && authorization.startsWith("Bearer ")
                ? sessions.get(authorization.substring("Bearer ".length())) : null;
        if (key == null) {
            send(exchange, 401, error("unknown session"));
            return;
        }
        final String number;
        final String cvv;
        final int month;
        final int year;
        final JsonObject body;
        try {
            body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            final JsonObject card = body.getAsJsonObject("paymentInfo").getAsJsonObject("card");
            final JsonObject expiry = card.getAsJsonObject("expiry");
            number = decrypt(key, card.get("number").getAsString());
            cvv = decrypt(key, card.get("cvv").getAsString());
            month = Integer.parseInt(decrypt(key, expiry.get("month").getAsString()));
            final int y = Integer.parseInt(decrypt(key, expiry.get("year").getAsString()));
            year = y < 100 ? 2000 + y : y;
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, error("unreadable card: " + e.getMessage()));
            return;
        }
        final String refusal = refusal(number, cvv, month, year);
        if (refusal != null) {
            send(exchange, 400, error(refusal));
            return;
        }
        final JsonObject nonce = new JsonObject();
        nonce.addProperty("tokenId", UUID.randomUUID().toString());
        nonce.addProperty("tokenProvider", "stand-in gateway");
        nonce.addProperty("tokenType", body.getAsJsonObject("actionType").get("eventType").getAsString());
        final JsonObject answer = new JsonObject();
        answer.add("nonce", nonce);
        send(exchange, 201, answer);
    }

    /** Why the card is refused, or null when it passes. */
    public static String refusal(String number, String cvv, int month, int year) {
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return "invalid card number";
        }
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            return "card expired";
        }
        if (!cvv.matches("\\d{3,4}")) {
            return "invalid cvv";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static String decrypt(PrivateKey key, String base64) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static JsonObject error(String message) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        final byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
