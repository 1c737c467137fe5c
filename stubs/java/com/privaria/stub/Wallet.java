// Stand-in: not the real backend; the wallet part of BackendStub: credit cards (with the RSA
// session key for tokenized cards and the payment gateway's account-tokens route, which the app's
// payeezy_base_url names on this server by default: it decrypts the card fields, checks them (Luhn,
// expiry not past, CVV of 3-4 digits) and answers a nonce, never charging and keeping no card data),
// stored value cards with their balances and transactions, auto reload, the preferred payment method,
// and gifts that become cards when accepted.
package com.privaria.stub;

import static com.privaria.stub.BackendStub.*;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.time.YearMonth;
import java.util.*;

import javax.crypto.Cipher;

/**
 * Keeps stored value cards, gifts, card session tokens and gateway nonces in in-memory maps, while
 * credit cards and the preferred payment method live on each Account; register() binds the wallet
 * and gift routes on the BackendStub to them. A tokenized card is added in three calls:
 * sessionToken hands out a one-use id with the RSA public key, account-tokens decrypts and checks
 * the fields and maps a fresh nonce to the last four digits, and the session-token POST consumes
 * both before addCreditCard stores the card. charge takes a stored value card payment off the
 * card's balance and may then trigger its auto reload; for a credit card or Google Pay it only
 * checks config flags (and the card's expiry) before returning the payment record, and refund
 * gives money back only to stored value cards. prefer and preferSvc keep the preference exclusive
 * by clearing every other flag on the account. A gift charges the sender's credit card and becomes
 * a new stored value card owned by whoever accepts it.
 */
final class Wallet {
    private static final Set<String> BRANDS = Set.of("visa", "mastercard", "americanexpress", "discover");

    /** A stored value card; owner is null while it sits in nobody's wallet. */
    private static final class Card {
        String id, number, pin, imageId, owner;
        long balance;
        boolean preferred;
        JsonObject autoReload;
        final List<JsonObject> transactions = new ArrayList<>();
    }

    private final BackendStub s;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<String, String> giftSender = new HashMap<>();
    private final Map<String, String> sessionTokens = new HashMap<>(); // tokenId -> userId
    private final Map<String, String> nonces = new HashMap<>(); // gateway nonce -> the card's last four digits

    Wallet(BackendStub s) {
        this.s = s;
    }

    void seedCard(JsonObject c) {
        Card card = newCard(null, str(c, "svcImageId"), cents(str(c, "balance")));
        card.number = str(c, "svcNumber");
        card.pin = str(c, "svcPin");
    }

    void register() {
        Auth in = Auth.REQUIRED;
        s.route("GET", "wallets/me/creditCards", in, r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : r.account().creditCards) list.add(c.deepCopy());
            return o("creditCards", arrayOf(list));
        });
        s.route("POST", "wallets/me/creditCards/sessionToken", in, r -> {
            String tokenId = s.nextId("st-");
            sessionTokens.put(tokenId, r.account().userId);
            return o("algorithm", "RSA/ECB/PKCS1Padding", "tokenId", tokenId,
                    "publicKey", Base64.getEncoder().encodeToString(s.keyPair.getPublic().getEncoded()));
        });
        s.route("POST", "wallets/me/creditCards", in, r -> addCreditCard(r.account(), r.json(), null));
        s.route("POST", "account-tokens", Auth.NONE, r -> {
            // The gateway: the card fields come encrypted with the key of an open card session.
            String auth = r.header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !sessionTokens.containsKey(auth.substring(7))) {
                throw new Fail(401, "unknownSession");
            }
            JsonObject b = r.json();
            JsonObject card = obj(obj(b, "paymentInfo"), "card");
            String number, refusal;
            try {
                PrivateKey key = s.keyPair.getPrivate();
                number = decrypt(key, str(card, "number"));
                int year = Integer.parseInt(decrypt(key, str(obj(card, "expiry"), "year")));
                refusal = refusal(number, decrypt(key, str(card, "cvv")),
                        Integer.parseInt(decrypt(key, str(obj(card, "expiry"), "month"))),
                        year < 100 ? 2000 + year : year);
            } catch (RuntimeException | GeneralSecurityException e) {
                throw new Fail(400, "unreadableCard");
            }
            if (refusal != null) throw new Fail(400, "cardRefused");
            String nonce = s.nextId("nonce-");
            nonces.put(nonce, number.substring(number.length() - 4));
            return o("nonce", o("tokenId", nonce, "tokenProvider", "stand-in gateway",
                    "tokenType", str(obj(b, "actionType"), "eventType")));
        });
        s.route("POST", "wallets/me/creditCards/{sessionTokenId}", in, r -> {
            if (!r.account().userId.equals(sessionTokens.remove(r.path.get("sessionTokenId")))) {
                throw new Fail(400, "invalidSessionToken"); // unknown, someone else's or used already
            }
            JsonObject b = r.json();
            String token = required(obj(obj(b, "account"), "token"), "tokenId");
            String last4 = nonces.remove(token);
            if (last4 == null) throw new Fail(400, "invalidToken"); // not from account-tokens, or used already
            JsonObject card = obj(b, "creditCard");
            if (card != null) card.addProperty("lastFourDigits", last4);
            return addCreditCard(r.account(), card, token);
        });
        s.act("PATCH", "wallets/me/creditCards/{id}", in, r -> {
            JsonObject card = creditCard(r.account(), r.path.get("id"));
            JsonObject b = r.json();
            for (String k : new String[]{"cardHolderName", "postalCode"}) if (str(b, k) != null) card.addProperty(k, str(b, k));
            if (b.has("userConsentGiven")) card.addProperty("userConsentGiven", bool(b, "userConsentGiven"));
            // A card kept as it is keeps its date, even one that has passed.
            if (str(b, "expirationDate") != null && !str(b, "expirationDate").equals(str(card, "expirationDate"))) {
                card.addProperty("expirationDate", expiry(str(b, "expirationDate")));
            }
            if (bool(b, "isPreferred")) prefer(r.account(), card);
        });
        s.act("DELETE", "wallets/me/creditCards/{id}", in, r -> {
            Account a = r.account();
            a.creditCards.remove(creditCard(a, r.path.get("id")));
            if (a.preferredPayment != null && r.path.get("id").equals(str(a.preferredPayment, "paymentMethodIdentifier"))) {
                a.preferredPayment = null;
            }
            for (Card c : cards.values()) {
                if (c.autoReload != null && r.path.get("id").equals(str(c.autoReload, "creditCardId"))) c.autoReload = null;
            }
        });
        s.route("GET", "wallets/me/preferredPaymentMethod", in, r -> preferred(r.account()));
        s.route("POST", "wallets/me/preferredPaymentMethod", in, r -> {
            Account a = r.account();
            JsonObject b = r.json();
            String id = str(b, "paymentMethodIdentifier");
            switch (required(b, "paymentMethod")) {
                case "creditCard": prefer(a, creditCard(a, id)); break;
                case "SVC": preferSvc(a, own(a, id)); break;
                case "googlePay":
                    if (!bool(s.config.getAsJsonObject("android"), "googlePayEnabled")) throw new Fail(400, "googlePayDisabled");
                    a.preferredPayment = o("paymentMethodIdentifier", null, "paymentMethod", "googlePay");
                    break;
                default: throw new Fail(400, "invalidPaymentMethod");
            }
            return preferred(a);
        });
        s.route("GET", "wallets/cardImages", Auth.NONE, r -> {
            JsonArray images = s.config.getAsJsonArray("cardImages").deepCopy();
            for (JsonElement e : images) s.served(e.getAsJsonObject(), "svcImageURL");
            return o("cardImages", images);
        });
        s.route("GET", "wallets/me/storedValueCards", in, r -> {
            List<JsonElement> list = new ArrayList<>();
            for (Card c : cards.values()) if (r.account().userId.equals(c.owner)) list.add(view(c));
            return o("storedValueCards", arrayOf(list));
        });
        s.route("POST", "wallets/me/storedValueCards", in, r -> addExisting(r.account(), r.json()));
        s.act("DELETE", "wallets/me/storedValueCards/{id}", in, r -> {
            Card c = own(r.account(), r.path.get("id"));
            c.owner = null; // the card keeps its balance and can be added again with its number and PIN
            c.preferred = false;
            c.autoReload = null;
        });
        s.route("GET", "wallets/me/storedValueCards/{id}/balance", in,
                r -> o("balance", money(own(r.account(), r.path.get("id")).balance)));
        s.route("GET", "wallets/me/storedValueCards/{id}/transactions", in, r -> {
            List<JsonObject> all = own(r.account(), r.path.get("id")).transactions;
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            int per = Integer.parseInt(r.query.getOrDefault("per_page", "20"));
            List<JsonElement> list = new ArrayList<>();
            for (int i = all.size() - 1 - page * per; i >= 0 && list.size() < per; i--) list.add(all.get(i)); // newest first
            return o("total", all.size(), "transactions", arrayOf(list));
        });
        s.route("POST", "wallets/me/purchaseStoredValueCardRequest", in, r -> {
            Account a = r.account();
            JsonObject b = r.json();
            long amount = amount(str(b, "amount"));
            String image = image(str(b, "svcImageId"));
            charge(a, o("creditCardId", required(b, "paymentCardIdentifier")), amount);
            Card c = newCard(a.userId, image, amount);
            if (bool(b, "isPreferred") || a.preferredPayment == null) preferSvc(a, c);
            return o("svcIdentifier", c.id);
        });
        s.route("POST", "wallets/me/reloadStoredValueCard", in, r -> {
            JsonObject b = r.json();
            Card c = own(r.account(), str(b, "svcIdentifier"));
            // The app reloads exactly what a card lacks, so the purchase minimum does not apply.
            long amount = cents(str(b, "amount"));
            if (amount <= 0 || amount > s.configCents("svcMaxAmount")) throw new Fail(400, "invalidAmount");
            charge(r.account(), o("creditCardId", required(b, "cardIdentifier")), amount);
            c.balance += amount;
            c.transactions.add(transaction("RELOAD", amount));
            return o("confirmationCode", "R" + s.randomDigits(8));
        });
        s.act("POST", "wallets/me/combineStoredValueCards", in, r -> {
            JsonObject b = r.json();
            Card from = own(r.account(), str(b, "sourceId"));
            Card to = own(r.account(), str(b, "targetId"));
            if (from == to) throw new Fail(400, "sameCard");
            to.balance += from.balance;
            to.transactions.add(transaction("TRANSFER_IN", from.balance));
            from.transactions.add(transaction("TRANSFER_OUT", -from.balance));
            from.balance = 0;
            from.owner = null;
            if (from.preferred) preferSvc(r.account(), to);
        });
        s.act("POST", "wallets/me/setStoredValueCardPreferred", in, r -> {
            preferSvc(r.account(), own(r.account(), str(r.json(), "svcIdentifier")));
        });
        s.act("POST", "wallets/me/svcAutoReloadRequest", in, r -> {
            JsonObject b = r.json();
            Card c = own(r.account(), str(b, "svcIdentifier"));
            JsonObject card = creditCard(r.account(), str(b, "creditCardIdentifier"));
            long threshold = cents(required(b, "thresholdAmount"));
            if (threshold < 0) throw new Fail(400, "invalidAmount");
            c.autoReload = o("creditCardId", str(card, "cardIdentifier"), "lastFourDigits", str(card, "lastFourDigits"),
                    "reloadAmount", money(amount(str(b, "reloadAmount"))), "reloadExpiration", str(b, "reloadExpiration"),
                    "thresholdAmount", money(threshold));
            autoReload(r.account(), c);
        });
        s.act("POST", "wallets/me/disableSvcAutoReload", in, r -> {
            own(r.account(), str(r.json(), "svcIdentifier")).autoReload = null;
        });
        s.route("POST", "gifts", in, r -> createGift(r.account(), r.json()));
        s.route("GET", "gifts/giftOutboxes/me", in, r -> {
            List<JsonElement> list = new ArrayList<>();
            for (Map.Entry<String, JsonObject> g : gifts.entrySet()) {
                if (r.account().userId.equals(giftSender.get(g.getKey()))) list.add(0, g.getValue().deepCopy());
            }
            return o("gifts", arrayOf(list));
        });
        s.route("GET", "gifts/{id}", Auth.OPTIONAL, r -> gift(r.path.get("id")).deepCopy()); // anyone with the link
        s.act("POST", "gifts/acceptGiftRequest", in, r -> {
            JsonObject g = gift(required(r.json(), "giftId"));
            if ("CLAIMED".equals(str(g, "status"))) throw new Fail(409, "giftAlreadyClaimed");
            if ("CANCELED".equals(str(g, "status"))) throw new Fail(410, "giftCanceled");
            if (r.account().userId.equals(giftSender.get(str(g, "giftId")))) throw new Fail(400, "cannotAcceptOwnGift");
            Card c = newCard(r.account().userId, str(g, "imageId"), cents(str(g, "amount")));
            c.transactions.set(0, transaction("GIFT", c.balance));
            setStatus(g, "CLAIMED");
        });
        s.act("POST", "gifts/cancelGiftRequest", in, r -> {
            JsonObject g = sentGift(r.account(), required(r.json(), "giftId"));
            if (!"CREATED".equals(str(g, "status")) && !"SENT".equals(str(g, "status"))) throw new Fail(409, "giftNotCancelable");
            setStatus(g, "CANCELED");
        });
        s.act("POST", "gifts/smsGiftSentRequest", in, r -> {
            JsonObject g = sentGift(r.account(), required(r.json(), "giftId"));
            if (!"CREATED".equals(str(g, "status"))) throw new Fail(409, "giftAlreadySent");
            setStatus(g, "SENT");
        });
    }

    // ---------------------------------------------------------------- credit cards and payment

    private JsonObject addCreditCard(Account a, JsonObject c, String token) {
        if (c == null) throw new Fail(400, "creditCardRequired");
        String brand = required(c, "cardType").toLowerCase();
        if (!BRANDS.contains(brand)) throw new Fail(400, "unsupportedCardType");
        String tokenValue = token != null ? token : required(c, "tokenValue");
        for (JsonObject other : a.creditCards) {
            if (tokenValue.equals(str(other, "tokenValue"))) throw new Fail(409, "cardAlreadyAdded");
        }
        String digits = tokenValue.replaceAll("\\D", "");
        String last4 = str(c, "lastFourDigits") != null ? str(c, "lastFourDigits")
                : digits.length() >= 4 ? digits.substring(digits.length() - 4) : null;
        JsonObject card = o("cardIdentifier", s.nextId("cc-"), "cardType", brand, "cardHolderName", str(c, "cardHolderName"),
                "expirationDate", expiry(required(c, "expirationDate")), "postalCode", str(c, "postalCode"),
                "tokenValue", tokenValue, "lastFourDigits", last4, "isPreferred", false);
        a.creditCards.add(card);
        if (bool(c, "isPreferred") || a.preferredPayment == null) prefer(a, card);
        return o("cardIdentifier", str(card, "cardIdentifier"));
    }

    /** Why the gateway refuses the card, or null when it passes. */
    private String refusal(String number, String cvv, int month, int year) {
        if (!number.matches("\\d{12,19}") || !luhn(number)) return "invalid card number";
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.from(s.now().atZone(s.customerZone(null))))) {
            return "card expired";
        }
        return cvv.matches("\\d{3,4}") ? null : "invalid cvv";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 == 1 ? 2 : 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        return sum % 10 == 0;
    }

    private static String decrypt(PrivateKey key, String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** "MMyy", not in the past. */
    private String expiry(String mmyy) {
        if (!mmyy.matches("(0[1-9]|1[0-2])\\d\\d")) throw new Fail(400, "invalidExpirationDate");
        YearMonth end = YearMonth.of(2000 + Integer.parseInt(mmyy.substring(2)), Integer.parseInt(mmyy.substring(0, 2)));
        if (end.isBefore(YearMonth.from(s.now().atZone(s.customerZone(null))))) throw new Fail(400, "cardExpired");
        return mmyy;
    }

    JsonObject creditCard(Account a, String id) {
        for (JsonObject c : a.creditCards) if (str(c, "cardIdentifier").equals(id)) return c;
        throw new Fail(404, "creditCardNotFound");
    }

    private void prefer(Account a, JsonObject card) {
        for (JsonObject c : a.creditCards) c.addProperty("isPreferred", c == card);
        for (Card c : cards.values()) if (a.userId.equals(c.owner)) c.preferred = false;
        a.preferredPayment = o("paymentMethodIdentifier", str(card, "cardIdentifier"), "paymentMethod", "creditCard");
    }

    private void preferSvc(Account a, Card card) {
        for (JsonObject c : a.creditCards) c.addProperty("isPreferred", false);
        for (Card c : cards.values()) if (a.userId.equals(c.owner)) c.preferred = c == card;
        a.preferredPayment = o("paymentMethodIdentifier", card.id, "paymentMethod", "SVC");
    }

    private JsonObject preferred(Account a) {
        return a.preferredPayment != null ? a.preferredPayment.deepCopy()
                : o("paymentMethodIdentifier", null, "paymentMethod", null);
    }

    /**
     * Takes amount from what info names (storedValueCardId, creditCardId or googlePayInfo) and
     * answers the payment record (the Payment shape).
     */
    JsonObject charge(Account a, JsonObject info, long amount) {
        JsonObject android = s.config.getAsJsonObject("android");
        if (str(info, "storedValueCardId") != null) {
            Card c = own(a, str(info, "storedValueCardId"));
            if (c.balance < amount) throw new Fail(400, "insufficientFunds");
            c.balance -= amount;
            c.transactions.add(transaction("REDEMPTION", -amount));
            autoReload(a, c);
            return payment("SVC", null, null, c.number, amount);
        }
        if (str(info, "creditCardId") != null) {
            if (!bool(android, "creditCardPaymentEnabled")) throw new Fail(400, "creditCardPaymentDisabled");
            JsonObject card = creditCard(a, str(info, "creditCardId"));
            expiry(str(card, "expirationDate"));
            return payment("creditCard", str(card, "cardType"), str(card, "lastFourDigits"), null, amount);
        }
        if (obj(info, "googlePayInfo") != null) {
            if (!bool(android, "googlePayEnabled")) throw new Fail(400, "googlePayDisabled");
            return payment("googlePay", str(info, "cardNetwork"), null, null, amount);
        }
        throw new Fail(400, "paymentMethodRequired");
    }

    /** Gives a stored value card payment back to its card. */
    void refund(JsonObject payment) {
        if (!"SVC".equals(str(payment, "fundingSourceType"))) return; // the card charge is simply released
        for (Card c : cards.values()) {
            if (c.number.equals(str(payment, "storedValueCardNumber"))) {
                c.balance += cents(str(payment, "paymentAmount"));
                c.transactions.add(transaction("REFUND", cents(str(payment, "paymentAmount"))));
            }
        }
    }

    private JsonObject payment(String type, String network, String last4, String svcNumber, long amount) {
        return o("subTicketId", null, "storedValueCardNumber", svcNumber, "paymentAmount", money(amount),
                "fundingSourceType", type, "cardNetwork", network, "cardLastFourDigits", last4, "createdAt", s.nowIso());
    }

    // ---------------------------------------------------------------- stored value cards

    private Card newCard(String owner, String imageId, long balance) {
        Card c = new Card();
        c.id = s.nextId("svc-");
        c.number = "600649" + s.randomDigits(10);
        c.pin = s.randomDigits(4);
        c.imageId = imageId;
        c.owner = owner;
        c.balance = balance;
        c.transactions.add(transaction("ACTIVATION", balance));
        cards.put(c.id, c);
        return c;
    }

    private Card own(Account a, String id) {
        Card c = id == null ? null : cards.get(id);
        if (c == null || !a.userId.equals(c.owner)) throw new Fail(404, "svcNotFound");
        return c;
    }

    private long amount(String text) {
        long amount = cents(text == null ? "" : text);
        if (amount < s.configCents("svcMinAmount") || amount > s.configCents("svcMaxAmount")) throw new Fail(400, "invalidAmount");
        return amount;
    }

    private String image(String id) {
        for (JsonElement e : s.config.getAsJsonArray("cardImages")) {
            if (str(e.getAsJsonObject(), "svcImageId").equals(id)) return id;
        }
        throw new Fail(400, "invalidImage");
    }

    private JsonObject transaction(String type, long amount) {
        return o("transactionAmount", money(amount), "transactionDate", s.nowIso(),
                "transactionId", s.nextId("tx-"), "transactionType", type);
    }

    private JsonObject view(Card c) {
        return o("svcId", c.id, "svcNumber", c.number, "svcImageId", c.imageId, "balance", money(c.balance),
                "isPreferred", c.preferred, "autoReload", c.autoReload == null ? null : c.autoReload.deepCopy());
    }

    private JsonObject addExisting(Account a, JsonObject b) {
        String number = required(b, "svcNumber").replaceAll("\\s", "");
        for (Card c : cards.values()) {
            if (!c.number.equals(number)) continue;
            if (!c.pin.equals(str(b, "svcPin"))) throw new Fail(400, "invalidSvcPin");
            if (c.owner != null) throw new Fail(409, a.userId.equals(c.owner) ? "svcAlreadyInWallet" : "svcAlreadyRegistered");
            c.owner = a.userId;
            if (str(b, "svcImageId") != null) c.imageId = image(str(b, "svcImageId"));
            if (bool(b, "isPreferred")) preferSvc(a, c);
            return view(c);
        }
        throw new Fail(404, "svcNotFound");
    }

    /** Reloads from the chosen credit card once the balance falls under the threshold. */
    private void autoReload(Account a, Card c) {
        JsonObject rule = c.autoReload;
        if (rule == null || c.balance >= cents(str(rule, "thresholdAmount"))) return;
        String until = str(rule, "reloadExpiration");
        if (until != null && !s.inEffect(null, until, s.customerZone(null))) return;
        long amount = cents(str(rule, "reloadAmount"));
        charge(a, o("creditCardId", str(rule, "creditCardId")), amount);
        c.balance += amount;
        c.transactions.add(transaction("AUTO_RELOAD", amount));
    }

    // ---------------------------------------------------------------- gifts

    private JsonObject createGift(Account a, JsonObject b) {
        JsonObject card = creditCard(a, required(b, "creditCardId"));
        long amount = amount(str(b, "amount"));
        JsonObject to = obj(b, "recipient");
        required(to, "name");
        String email = str(to, "email");
        if (email == null && str(to, "phone") == null) throw new Fail(400, "recipientContactRequired");
        String image = image(str(b, "imageId"));
        charge(a, o("creditCardId", str(card, "cardIdentifier")), amount);
        String id = s.nextId("gift-");
        String sender = str(b, "senderName") != null ? str(b, "senderName") : str(a.profile, "givenName");
        // An e-mail recipient is mailed at once; a text message is sent by the app (smsGiftSentRequest).
        gifts.put(id, o("amount", money(amount), "createdAt", s.nowIso(),
                "creditCard", o("cardType", str(card, "cardType"), "lastFourDigits", str(card, "lastFourDigits")),
                "giftId", id, "imageId", image, "message", str(b, "message"), "recipient", to.deepCopy(),
                "status", email != null ? "SENT" : "CREATED", "updatedAt", s.nowIso(), "senderName", sender));
        giftSender.put(id, a.userId);
        return o("giftId", id);
    }

    private JsonObject gift(String id) {
        JsonObject g = gifts.get(id);
        if (g == null) throw new Fail(404, "giftNotFound");
        return g;
    }

    private JsonObject sentGift(Account a, String id) {
        if (!a.userId.equals(giftSender.get(id))) throw new Fail(404, "giftNotFound");
        return gift(id);
    }

    private void setStatus(JsonObject gift, String status) {
        gift.addProperty("status", status);
        gift.addProperty("updatedAt", s.nowIso());
    }
}
