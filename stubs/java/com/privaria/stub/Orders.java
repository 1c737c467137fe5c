// Stand-in: not the real backend; the order part of BackendStub: price quotes priced from the
// menu prices with offers applied, order-ahead requests and their orders, visits at the stall,
// what the cashier rings up, and payments. What happens to a visit (its order rung up, a payment
// taken, the visit closed) is also posted on the user's visit message queue, which the app reads over
// HTTP at the uri that visits/connectionInfo gives: each read answers and takes off what is waiting.
package com.privaria.stub;

import static com.privaria.stub.BackendStub.*;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;

final class Orders {
    /** An offer, reward or discount named by an entry's offerId. */
    private static final class Deal {
        String title, adjustmentPlu, problem;
        final Set<String> plus = new HashSet<>();
        int limit = Integer.MAX_VALUE;
        boolean purchaseNeeded;
        JsonObject redeemOn; // where the redemption date goes once ordered
    }

    /** Entries priced by the stand-in: lines with their prices, discount lines and errors. */
    private static final class Priced {
        final JsonArray entries = new JsonArray(), errors = new JsonArray();
        final List<Deal> deals = new ArrayList<>();
        long subtotal;
    }

    private final BackendStub s;
    private final Map<String, JsonObject> quotes = new HashMap<>(), requests = new LinkedHashMap<>(),
            orders = new HashMap<>(), visits = new LinkedHashMap<>();
    private final Map<String, String> owner = new HashMap<>(), visitOrder = new HashMap<>();
    private final Map<String, List<JsonObject>> payments = new HashMap<>();
    private final Map<String, Instant> cookingSince = new HashMap<>();
    private final Map<String, JsonArray> queues = new HashMap<>();

    Orders(BackendStub s) {
        this.s = s;
    }

    void register() {
        Auth in = Auth.REQUIRED;
        s.route("POST", "priceQuotes", in, r -> quote(r.account(), r.json()));
        s.route("GET", "priceQuotes/{id}", in, r -> mine(quotes, r, r.path.get("id")));
        s.route("POST", "orderAheads", in, r -> orderAhead(r.account(), r.json()));
        s.route("GET", "orderRequests/history", in, r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject q : page(requestsOf(r.account(), null), r)) list.add(historical(q));
            return o("orderRequests", arrayOf(list));
        });
        s.route("GET", "orderRequests/me", in, r -> {
            List<JsonObject> all = requestsOf(r.account(), r.query.get("domainState"));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            return o("orderRequests", arrayOf(page(all, r)), "pagination", o("page",
                    Integer.parseInt(r.query.getOrDefault("page", "0")), "size", size, "totalElements", all.size(),
                    "totalPages", (all.size() + size - 1) / size));
        });
        s.route("GET", "orderRequests/{id}", in, r -> mine(requests, r, r.path.get("id")));
        s.act("PATCH", "orderRequests/{id}/readyToCook", in, r -> {
            JsonObject q = mine(requests, r, r.path.get("id"));
            if (!"OPEN".equals(str(q, "state"))) throw new Fail(409, "invalidOrderRequestState");
            cook(q);
        });
        s.route("PATCH", "orderRequests/{id}/cancel", in, r -> {
            JsonObject q = mine(requests, r, r.path.get("id"));
            if (!"OPEN".equals(str(q, "state"))) throw new Fail(409, "orderCannotBeCancelled");
            boolean byUser = "UserCancelation".equals(str(r.json(), "cancelReason"));
            q.addProperty("state", byUser ? "CANCELLED_BY_CUSTOMER" : "CANCELLED_BY_SYSTEM");
            q.addProperty("domainState", "CANCELLED");
            for (JsonObject p : payments.getOrDefault(str(q, "id"), List.of())) s.wallet.refund(p);
            return historical(q);
        });
        s.route("GET", "orderRestorations/current", in, r -> restoration(r.account()));
        s.route("GET", "orders/{id}", in, r -> mine(orders, r, r.path.get("id")));
        s.route("GET", "orders/{id}/payments", in, r -> {
            mine(orders, r, r.path.get("id"));
            List<JsonObject> list = payments.getOrDefault(r.path.get("id"), List.of());
            return o("customerPaymentResponses", arrayOf(list), "pagination",
                    o("page", 0, "size", list.size(), "totalElements", list.size(), "totalPages", 1));
        });
        s.route("POST", "visits", in, r -> beginVisit(r.account(), r.json()));
        s.route("GET", "visits/me/current", in, r -> currentVisit(r.account()));
        s.act("POST", "visits/closeVisit", in, r -> {
            JsonObject v = mine(visits, r, required(r.json(), "visitId"));
            if (!isOpen(v)) throw new Fail(409, "visitNotOpen");
            v.addProperty("status", "CLOSED_BY_CUSTOMER");
            publish(r.account().userId, "VISIT", str(v, "visitId"), "CLOSED_BY_CUSTOMER");
        });
        s.route("GET", "visits/connectionInfo", in,
                r -> o("uri", s.getBaseUrl() + "visits/queue", "exchange", "visits." + r.account().userId));
        s.route("GET", "visits/queue", Auth.NONE, r -> {
            String exchange = r.query.getOrDefault("exchange", "");
            JsonArray waiting = exchange.startsWith("visits.") ? queues.remove(exchange.substring(7)) : null;
            return waiting != null ? waiting : new JsonArray();
        });
        s.act("GET", "visits/loopback/{id}", in, r -> mine(visits, r, r.path.get("id")));
        s.route("GET", "visits/{id}/order", in, r -> {
            mine(visits, r, r.path.get("id"));
            return orders.get(visitOrder.get(r.path.get("id"))); // none yet: 204
        });
        s.route("POST", "payments", in, r -> pay(r.account(), r.json()));
    }

    /** Something of this account's, brought up to date with the clock; else 404. */
    private JsonObject mine(Map<String, JsonObject> map, Req r, String id) {
        tick();
        JsonObject found = map.get(id);
        if (found == null || !r.account().userId.equals(owner.get(id))) throw new Fail(404, "notFound");
        return found;
    }

    private List<JsonObject> requestsOf(Account a, String domainState) {
        tick();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : requests.values()) {
            if (a.userId.equals(str(q, "userId")) && (domainState == null || domainState.isEmpty()
                    || "ALL".equals(domainState) || domainState.equals(str(q, "domainState")))) {
                list.add(0, q); // newest first
            }
        }
        return list;
    }

    /** One page of a list; pages count from 0 (the app asks for page 0 first). */
    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
        if (page < 0 || size < 1) throw new Fail(400, "invalidPage");
        return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
    }

    // ---------------------------------------------------------------- pricing

    private Long price(JsonObject item) {
        String p = str(s.prices.getAsJsonObject("prices"), BackendStub.plu(item));
        return p == null ? null : cents(p);
    }

    private static JsonObject line(JsonObject e, String cls, int quantity, long price, JsonArray entries, JsonObject item) {
        return o("description", item == null ? str(e, "description") : BackendStub.name(item), "itemId", str(e, "itemId"),
                "entries", entries, "offerId", str(e, "offerId"), "price", money(price), "quantity", quantity, "entryClass", cls);
    }

    private static JsonObject error(String code, JsonObject entry) {
        return o("code", code, "description", str(entry, "description"), "itemId", str(entry, "itemId"));
    }

    private static int quantity(JsonObject e) {
        return e.has("quantity") ? e.get("quantity").getAsInt() : 1;
    }

    /**
     * Prices entries from the menu; discount lines sent by the app are dropped and worked out again.
     * A line's offer is its offerId or a DISCOUNT part inside it, priced by what the offer says.
     */
    private Priced price(Account a, JsonObject store, JsonArray in) {
        Priced p = new Priced();
        Map<Deal, Integer> used = new HashMap<>();
        Map<String, Deal> deals = new HashMap<>();
        boolean plainItem = false;
        for (JsonElement el : in) {
            JsonObject e = el.getAsJsonObject();
            String cls = str(e, "entryClass") == null ? "ITEM" : str(e, "entryClass");
            if ("DISCOUNT".equals(cls) || "ADJUSTMENT".equals(cls)) continue;
            JsonObject item = s.menuItem(str(e, "itemId"));
            Long unit = item == null ? null : price(item);
            int qty = quantity(e);
            if (unit == null || qty < 1) {
                p.errors.add(error(unit == null ? "itemNotFound" : "invalidQuantity", e));
                continue;
            }
            JsonArray nested = new JsonArray();
            long extras = 0;
            JsonObject offerPart = e;
            for (JsonElement ne : arr(e, "entries")) {
                JsonObject n = ne.getAsJsonObject();
                if ("DISCOUNT".equals(str(n, "entryClass"))) {
                    offerPart = n;
                    continue;
                }
                JsonObject part = s.menuItem(str(n, "itemId"));
                Long partPrice = part == null ? null : price(part);
                if (partPrice == null) {
                    p.errors.add(error("itemNotFound", n));
                    continue;
                }
                extras += partPrice * quantity(n);
                String partClass = str(n, "entryClass") == null ? "MODIFIER" : str(n, "entryClass");
                nested.add(line(n, partClass, quantity(n), partPrice * quantity(n) * qty, new JsonArray(), part));
            }
            String offerId = str(offerPart, "offerId");
            JsonObject priced = line(e, cls, qty, (unit + extras) * qty, nested, item);
            priced.addProperty("offerId", offerId); // the order sends the line back with its offer
            p.entries.add(priced);
            p.subtotal += (unit + extras) * qty;
            if (offerId == null) {
                plainItem = true;
                continue;
            }
            Deal d = deals.computeIfAbsent(offerId, id -> deal(a, id, store));
            String problem = d == null ? "offerNotFound" : d.problem != null ? d.problem
                    : !d.plus.contains(BackendStub.plu(item)) ? "offerNotApplicable"
                    : used.getOrDefault(d, 0) >= d.limit ? "itemLimitReached" : null;
            if (problem != null) {
                p.errors.add(error(problem, offerPart));
                continue;
            }
            int units = Math.min(qty, d.limit - used.getOrDefault(d, 0));
            plainItem |= units < qty; // some of these are bought at full price
            used.merge(d, units, Integer::sum);
            JsonObject rule = obj(s.prices.getAsJsonObject("adjustments"), d.adjustmentPlu);
            long each = rule == null ? 0 : rule.has("percentOff")
                    ? BigDecimal.valueOf(unit * rule.get("percentOff").getAsLong()).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue()
                    : Math.min(unit, cents(str(rule, "amountOff")));
            p.entries.add(o("description", d.title, "itemId", d.adjustmentPlu, "entries", new JsonArray(),
                    "offerId", offerId, "price", money(-each * units), "quantity", units, "entryClass", "DISCOUNT"));
            p.subtotal -= each * units;
            if (!p.deals.contains(d)) p.deals.add(d);
        }
        for (Deal d : p.deals) {
            if (d.purchaseNeeded && !plainItem) p.errors.add(o("code", "purchaseRequired", "description", d.title, "itemId", null));
        }
        return p;
    }

    /** Looks the offerId up in the account's offers and rewards, then in the discounts for everyone. */
    private Deal deal(Account a, String id, JsonObject store) {
        Deal d = new Deal();
        java.time.ZoneId zone = s.zone(store);
        for (JsonElement e : a.offers) {
            JsonObject o = e.getAsJsonObject();
            if (!id.equals(str(o, "id"))) continue;
            JsonObject eff = obj(o, "effectivity");
            List<String> storeIds = new ArrayList<>();
            for (JsonElement st : arr(o, "availableStores")) storeIds.add(str(st.getAsJsonObject(), "storeId"));
            d.problem = !s.inEffect(str(eff, "effectiveDate"), str(eff, "expirationDate"), zone) ? "offerNotActive"
                    : obj(o, "displayOptions").has("redemptionDate") ? "offerAlreadyRedeemed"
                    : bool(o, "hasStoresRestriction") && !storeIds.contains(str(store, "number")) ? "offerNotAvailableAtStore"
                    : bool(o, "hasTimeRangeRestriction") && !inTimeRange(arr(o, "redemptionTimeRanges"), store) ? "offerNotAvailableNow"
                    : null;
            d.title = str(obj(o, "content"), "title") != null ? str(obj(o, "content"), "title") : str(obj(o, "rewardContent"), "title");
            d.adjustmentPlu = str(obj(o, "discount"), "adjustmentPluId");
            for (JsonElement p : arr(obj(o, "discount"), "products")) d.plus.add(str(p.getAsJsonObject(), "standardPluId"));
            if (str(o, "itemLimit") != null) d.limit = Integer.parseInt(str(o, "itemLimit"));
            d.purchaseNeeded = bool(o, "purchaseNeeded");
            if (!"AUTOMATIC".equals(str(obj(o, "displayOptions"), "redemptionType"))) d.redeemOn = obj(o, "displayOptions");
            return d;
        }
        for (JsonElement e : a.rewards) {
            JsonObject w = e.getAsJsonObject();
            if (!id.equals(str(w, "rewardId"))) continue;
            d.problem = !s.inEffect(str(w, "effectiveDate"), str(w, "expirationDate"), zone) ? "rewardNotActive"
                    : w.has("redemptionDate") ? "rewardAlreadyRedeemed"
                    : !bool(w, "orderAheadRedemptionEnabled") ? "rewardNotForOrderAhead" : null;
            return config(d, w, obj(w, "content"), 1, bool(w, "purchaseNeeded"), w);
        }
        for (JsonElement e : s.discounts) {
            JsonObject x = e.getAsJsonObject();
            if (!id.equals(str(x, "id"))) continue;
            d.problem = !s.inEffect(str(x, "effectiveDate"), str(x, "expirationDate"), zone) ? "offerNotActive"
                    : bool(x, "timeRestrictedOffer") && !inTimeRange(arr(x, "redemptionTimeRanges"), store) ? "offerNotAvailableNow"
                    : null;
            return config(d, x, obj(x, "content"), Integer.MAX_VALUE, false, null);
        }
        return null;
    }

    /** Fills a deal from the older {configuration:{discount:{standardPlu}, items:[{standardPlu}]}} shape. */
    private static Deal config(Deal d, JsonObject source, JsonObject content, int limit, boolean purchaseNeeded, JsonObject redeemOn) {
        JsonObject c = obj(source, "configuration");
        d.title = str(content, "title");
        d.adjustmentPlu = str(obj(c, "discount"), "standardPlu");
        for (JsonElement i : arr(c, "items")) d.plus.add(str(i.getAsJsonObject(), "standardPlu"));
        d.limit = limit;
        d.purchaseNeeded = purchaseNeeded;
        d.redeemOn = redeemOn;
        return d;
    }

    /**
     * Ranges {weekday "Monday", startTime "14:00", duration "2:00"} in the store's zone; yesterday's
     * range may run past midnight into today.
     */
    private boolean inTimeRange(JsonArray ranges, JsonObject store) {
        ZonedDateTime t = s.now().atZone(s.zone(store));
        int m = t.getHour() * 60 + t.getMinute();
        for (JsonElement e : ranges) {
            JsonObject r = e.getAsJsonObject();
            int start = BackendStub.minutes(str(r, "startTime"));
            int end = start + BackendStub.minutes(str(r, "duration"));
            String day = str(r, "weekday");
            if (t.getDayOfWeek().name().equalsIgnoreCase(day) && m >= start && m < end
                    || t.getDayOfWeek().minus(1).name().equalsIgnoreCase(day) && m + 24 * 60 >= start && m + 24 * 60 < end) {
                return true;
            }
        }
        return false;
    }

    private long tax(long subtotal) {
        return new BigDecimal(str(s.config, "taxRate")).multiply(BigDecimal.valueOf(subtotal))
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    // ---------------------------------------------------------------- quotes and order ahead

    private JsonObject quote(Account a, JsonObject b) {
        JsonObject store = s.store(required(b, "storeId"));
        if (arr(b, "entries").size() == 0) throw new Fail(400, "emptyOrder");
        Priced p = price(a, store, arr(b, "entries"));
        boolean open = s.acceptsOrderAheadNow(store);
        if (!open) p.errors.add(o("code", "storeNotAcceptingOrders", "description", null, "itemId", null));
        long tax = tax(p.subtotal), total = p.subtotal + tax, limit = s.configCents("orderAheadLimit");
        if (total > limit) p.errors.add(o("code", "orderLimitExceeded", "description", null, "itemId", null));
        String id = s.nextId("");
        JsonObject q = o("id", Long.parseLong(id), "optionalClientId", str(b, "optionalClientId"),
                "storeId", str(store, "number"), "state", p.errors.size() == 0 ? "CREATED" : "FAILED",
                "errors", p.errors, "entries", p.entries, "subtotal", money(p.subtotal), "tax", money(tax),
                "total", money(total), "tippingOptions", tipping(store, total), "limit", money(limit),
                "pickupTimes", o("storeTimezone", s.zone(store).getId(), "nextPickupTimes", open ? slots(store) : new JsonArray()));
        quotes.put(id, q);
        owner.put(id, a.userId);
        return q;
    }

    private static JsonArray tipping(JsonObject store, long total) {
        JsonArray t = new JsonArray();
        if (!bool(store, "acceptsTipping")) return t;
        for (int pct : new int[]{15, 20}) {
            long tip = (total * pct + 50) / 100;
            t.add(o("type", "PERCENTAGE", "value", String.valueOf(pct), "label", pct + "%", "total", money(tip)));
        }
        long up = (total / 100 + 1) * 100;
        t.add(o("type", "KEEP_THE_CHANGE", "value", money(up - total), "label", "Keep the change", "total", money(up - total)));
        t.add(o("type", "CUSTOM", "value", null, "label", "Custom", "total", money(0)));
        return t;
    }

    /** "NOW" (ready after the preparation time), then quarter hours until order ahead closes. */
    private JsonArray slots(JsonObject store) {
        ZonedDateTime now = s.now().atZone(s.zone(store));
        ZonedDateTime first = now.plusMinutes(s.configInt("prepMinutes"));
        JsonArray out = arrayOf(o("storeTime", "NOW", "timestamp", ISO.format(first.toInstant())));
        int close = BackendStub.minutes(str(obj(store, "openStatus"), "orderAheadCloseTime"));
        ZonedDateTime t = first.truncatedTo(ChronoUnit.MINUTES);
        t = t.plusMinutes(15 - t.getMinute() % 15);
        while (out.size() < s.configInt("pickupSlots") && t.toLocalDate().equals(now.toLocalDate())
                && t.getHour() * 60 + t.getMinute() <= close) {
            out.add(o("storeTime", BackendStub.hhmm(t.getHour() * 60 + t.getMinute()), "timestamp", ISO.format(t.toInstant())));
            t = t.plusMinutes(15);
        }
        return out;
    }

    private JsonObject orderAhead(Account a, JsonObject b) {
        JsonObject rq = obj(b, "orderRequest"), pay = obj(b, "paymentRequest");
        if (rq == null || pay == null) throw new Fail(400, "invalidRequest");
        JsonObject store = s.store(required(rq, "storeId"));
        if (!s.acceptsOrderAheadNow(store)) throw new Fail(409, "storeNotAcceptingOrders");
        Priced p = price(a, store, arr(rq, "entries"));
        if (p.entries.size() == 0) throw new Fail(400, "emptyOrder");
        if (p.errors.size() > 0) throw new Fail(400, str(p.errors.get(0).getAsJsonObject(), "code"));
        long tax = tax(p.subtotal), total = p.subtotal + tax, tip = cents(str(rq, "tipAmount"));
        if (total > s.configCents("orderAheadLimit")) throw new Fail(400, "orderLimitExceeded");
        if (tip < 0 || tip > cents(str(s.config.getAsJsonObject("android"), "maxTipAmount"))) throw new Fail(400, "invalidTipAmount");
        if (cents(str(rq, "subtotal")) != p.subtotal || cents(str(rq, "tax")) != tax || cents(str(rq, "total")) != total + tip) {
            throw new Fail(409, "priceMismatch"); // the app has to quote again
        }
        Instant pickup;
        try {
            pickup = Instant.parse(required(rq, "pickupTime"));
        } catch (DateTimeException e) {
            throw new Fail(400, "invalidPickupTime");
        }
        ZonedDateTime now = s.now().atZone(s.zone(store));
        Instant lastSlot = now.truncatedTo(ChronoUnit.DAYS)
                .plusMinutes(BackendStub.minutes(str(obj(store, "openStatus"), "orderAheadCloseTime"))).toInstant();
        if (pickup.isBefore(s.now().minusSeconds(120)) || pickup.isAfter(lastSlot)) throw new Fail(400, "invalidPickupTime");
        if (cents(str(pay, "paymentAmount")) != total + tip) throw new Fail(400, "paymentAmountMismatch");
        JsonObject payment;
        try {
            payment = s.wallet.charge(a, obj(pay, "paymentInfo"), total + tip);
        } catch (Fail refused) { // an expired card, a gift card short of the total, ...
            throw new Fail(402, "paymentDeclined");
        }
        for (Deal d : p.deals) if (d.redeemOn != null) d.redeemOn.addProperty("redemptionDate", s.nowIso());
        String id = s.nextId("");
        requests.put(id, o("channel", str(rq, "channel") != null ? str(rq, "channel") : "mobile", "id", Long.parseLong(id),
                "entries", p.entries, "optionalClientId", str(rq, "optionalClientId"), "orderId", null, "state", "OPEN",
                "storeId", str(store, "number"), "subtotal", money(p.subtotal), "tax", money(tax), "total", money(total + tip),
                "userId", a.userId, "pickupTime", ISO.format(pickup), "errors", new JsonArray(), "tipAmount", money(tip),
                "createdAt", s.nowIso(), "domainState", "ACTIVE"));
        owner.put(id, a.userId);
        payments.computeIfAbsent(id, k -> new ArrayList<>()).add(payment);
        return o("id", Long.parseLong(id));
    }

    /** The customer is here: the kitchen starts the paid order. */
    private JsonObject cook(JsonObject q) {
        JsonArray entries = q.getAsJsonArray("entries");
        JsonObject order = newOrder(str(q, "userId"), entries, cents(str(q, "subtotal")), cents(str(q, "tax")),
                cents(str(q, "tipAmount")), cents(str(q, "total")), str(q, "id"));
        payments.put(str(order, "orderId"), payments.getOrDefault(str(q, "id"), new ArrayList<>()));
        q.addProperty("orderId", str(order, "orderId"));
        q.addProperty("state", "READY_TO_COOK");
        cookingSince.put(str(order, "orderId"), s.now());
        return order;
    }

    /** Food is ready after the preparation time and handed over ten minutes later. */
    private void tick() {
        for (JsonObject q : requests.values()) {
            String state = str(q, "state");
            Instant since = cookingSince.get(str(q, "orderId"));
            if (since == null || !("READY_TO_COOK".equals(state) || "ORDER_ATTACHED".equals(state))) continue;
            JsonObject order = orders.get(str(q, "orderId"));
            long minutes = ChronoUnit.MINUTES.between(since, s.now());
            if (minutes >= s.configInt("prepMinutes")) order.addProperty("foodStatus", "FOOD_READY");
            if (minutes >= s.configInt("prepMinutes") + 10) {
                order.addProperty("orderState", "CLOSED");
                q.addProperty("state", "CLOSED");
                q.addProperty("domainState", "COMPLETED");
            }
        }
    }

    private JsonObject newOrder(String userId, JsonArray priced, long subtotal, long tax, long tip, long paid, String requestId) {
        String id = s.nextId(""), ticketId = s.nextId("");
        JsonArray entries = new JsonArray(); // OrderEntry: the priced line with its parts as "modifiers"
        for (JsonElement e : priced) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.add("modifiers", entry.remove("entries"));
            entries.add(entry);
        }
        long total = subtotal + tax, due = total + tip - paid;
        JsonObject ticket = o("amountAuthorized", money(paid), "amountDue", money(due), "entries", entries,
                "subTicketId", ticketId, "tax", money(tax), "tipAmount", money(tip), "total", money(total));
        JsonObject order = o("amountAuthorized", money(paid), "amountDue", money(due),
                "foodStatus", requestId != null ? "PREPARING_FOOD" : "NONE", "orderId", id, "orderRequestId", requestId,
                "orderState", "TOTALED", "orderVersion", "1", "payable", due > 0, "posTicketId", "T" + id,
                "selectedSubTicket", ticketId, "subTickets", arrayOf(ticket), "tax", money(tax), "tipAmount", money(tip),
                "total", money(total), "visitId", null, "visitLocator", null);
        orders.put(id, order);
        owner.put(id, userId);
        return order;
    }

    /** The order request as order history lists it, with where each item sits in the menu. */
    private JsonObject historical(JsonObject q) {
        boolean allOnMenu = true;
        List<JsonElement> entries = new ArrayList<>();
        for (JsonElement el : q.getAsJsonArray("entries")) {
            JsonObject e = el.getAsJsonObject();
            if ("DISCOUNT".equals(str(e, "entryClass"))) continue;
            JsonObject h = historicalEntry(e);
            allOnMenu &= !h.get("menuInfo").isJsonNull();
            entries.add(h);
        }
        return o("id", str(q, "id"), "state", str(q, "state"), "createdAt", str(q, "createdAt"),
                "allEntriesAvailableInCurrentMenu", allOnMenu, "entries", arrayOf(entries));
    }

    private JsonObject historicalEntry(JsonObject e) {
        JsonObject item = s.menuItem(str(e, "itemId"));
        JsonObject menuInfo = null;
        if (item != null && item.has("productId")) {
            String id = str(item, "productId"), parent = s.parentOf.get(id);
            menuInfo = o("productId", id, "parentSizedProductId", parent,
                    "categoryId", s.categoryOf.get(parent != null ? parent : id));
        }
        List<JsonElement> nested = new ArrayList<>();
        for (JsonElement n : arr(e, "entries")) nested.add(historicalEntry(n.getAsJsonObject()));
        return o("itemId", str(e, "itemId"), "entryClass", str(e, "entryClass"), "description", str(e, "description"),
                "quantity", quantity(e), "menuInfo", menuInfo, "entries", arrayOf(nested));
    }

    private JsonObject restoration(Account a) {
        JsonObject visit = currentVisit(a);
        List<JsonObject> active = requestsOf(a, "ACTIVE");
        JsonObject request = active.isEmpty() ? null : active.get(0);
        JsonObject order = visit != null ? orders.get(visitOrder.get(str(visit, "visitId")))
                : request != null ? orders.get(str(request, "orderId")) : null;
        String storeId = visit != null ? str(visit, "storeId") : request != null ? str(request, "storeId") : null;
        return o("order", order, "orderRequest", request, "visit", visit,
                "store", storeId == null ? null : s.storeView(s.store(storeId), null));
    }

    // ---------------------------------------------------------------- visits and payments

    private static boolean isOpen(JsonObject visit) {
        return "INITIATED".equals(str(visit, "status")) || "CONFIRMED".equals(str(visit, "status"));
    }

    private JsonObject currentVisit(Account a) {
        JsonObject current = null;
        for (JsonObject v : visits.values()) if (a.userId.equals(owner.get(str(v, "visitId"))) && isOpen(v)) current = v;
        return current;
    }

    private JsonObject beginVisit(Account a, JsonObject b) {
        JsonObject store = s.store(required(b, "storeId"));
        if (!bool(store, "mobilePaySupported")) throw new Fail(400, "mobilePayNotSupported");
        if (!str(s.openStatus(store), "state").startsWith("OPEN")) throw new Fail(409, "storeClosed");
        int stall = b.get("visitLocator").getAsInt();
        if (stall < 1 || stall > s.configInt("stallsPerStore")) throw new Fail(400, "invalidStall");
        for (JsonObject v : visits.values()) {
            if (isOpen(v) && str(v, "storeId").equals(str(store, "number")) && v.get("visitLocator").getAsInt() == stall
                    && !a.userId.equals(owner.get(str(v, "visitId")))) {
                throw new Fail(409, "stallBusy");
            }
        }
        JsonObject previous = currentVisit(a);
        if (previous != null) {
            previous.addProperty("status", "CLOSED_BY_SYSTEM");
            publish(a.userId, "VISIT", str(previous, "visitId"), "CLOSED_BY_SYSTEM");
        }
        String id = s.nextId("visit-");
        JsonObject visit = o("visitLocator", stall, "status", "CONFIRMED", "storeId", Integer.parseInt(str(store, "number")), "visitId", id);
        visits.put(id, visit);
        owner.put(id, a.userId);
        // An order-ahead request waiting at this store is brought to the stall.
        for (JsonObject q : requestsOf(a, "ACTIVE")) {
            if (!str(q, "storeId").equals(str(store, "number")) || "ORDER_ATTACHED".equals(str(q, "state"))) continue;
            JsonObject order = "OPEN".equals(str(q, "state")) ? cook(q) : orders.get(str(q, "orderId"));
            attach(visit, order);
            q.addProperty("state", "ORDER_ATTACHED");
            publish(a.userId, "ORDER", str(order, "orderId"), str(order, "orderState"));
            break;
        }
        return visit;
    }

    private void attach(JsonObject visit, JsonObject order) {
        order.addProperty("visitId", str(visit, "visitId"));
        order.addProperty("visitLocator", str(visit, "visitLocator"));
        visitOrder.put(str(visit, "visitId"), str(order, "orderId"));
    }

    String ringUp(String visitId, String... plus) {
        JsonObject visit = visits.get(visitId);
        if (visit == null || !isOpen(visit)) throw new IllegalArgumentException("no open visit " + visitId);
        if (visitOrder.containsKey(visitId)) throw new IllegalStateException("visit " + visitId + " has an order");
        JsonArray entries = new JsonArray();
        for (String plu : plus) entries.add(o("itemId", plu, "quantity", 1));
        Priced p = price(s.accounts.get(owner.get(visitId)), s.store(str(visit, "storeId")), entries);
        if (p.errors.size() > 0) throw new IllegalArgumentException(p.errors.toString());
        JsonObject order = newOrder(owner.get(visitId), p.entries, p.subtotal, tax(p.subtotal), 0, 0, null);
        attach(visit, order);
        publish(owner.get(visitId), "ORDER", str(order, "orderId"), str(order, "orderState"));
        return str(order, "orderId");
    }

    private JsonObject pay(Account a, JsonObject b) {
        String orderId = required(b, "orderId");
        JsonObject order = orders.get(orderId);
        if (order == null || !a.userId.equals(owner.get(orderId))) throw new Fail(404, "orderNotFound");
        if (!"TOTALED".equals(str(order, "orderState"))) throw new Fail(409, "orderNotPayable");
        if (str(b, "orderVersion") != null && !str(b, "orderVersion").equals(str(order, "orderVersion"))) {
            throw new Fail(409, "orderVersionMismatch");
        }
        JsonObject ticket = null;
        for (JsonElement t : order.getAsJsonArray("subTickets")) {
            if (str(t.getAsJsonObject(), "subTicketId").equals(str(b, "subTicketId"))) ticket = t.getAsJsonObject();
        }
        if (ticket == null) throw new Fail(404, "subTicketNotFound");
        long amount = cents(required(b, "paymentAmount")), tip = cents(str(b, "tipAmount"));
        long due = cents(str(ticket, "amountDue")) + tip;
        if (amount <= 0 || amount > due || tip < 0) throw new Fail(400, "invalidPaymentAmount");
        JsonObject info = new JsonObject();
        JsonObject pi = obj(b, "paymentInfo");
        if (str(b, "storedValueCardId") != null) info.addProperty("storedValueCardId", str(b, "storedValueCardId"));
        else if ("creditCard".equals(str(pi, "paymentType"))) info.addProperty("creditCardId", str(pi, "value"));
        else if ("googlePay".equals(str(pi, "paymentType"))) info.add("googlePayInfo", o("signedMessage", str(pi, "value")));
        JsonObject payment = s.wallet.charge(a, info, amount);
        payment.addProperty("subTicketId", str(ticket, "subTicketId"));
        payments.computeIfAbsent(orderId, k -> new ArrayList<>()).add(payment);
        for (JsonObject x : new JsonObject[]{ticket, order}) {
            x.addProperty("tipAmount", money(cents(str(x, "tipAmount")) + tip));
            x.addProperty("amountAuthorized", money(cents(str(x, "amountAuthorized")) + amount));
            x.addProperty("amountDue", money(cents(str(x, "amountDue")) + tip - amount));
        }
        order.addProperty("orderVersion", String.valueOf(Integer.parseInt(str(order, "orderVersion")) + 1));
        order.addProperty("payable", cents(str(order, "amountDue")) > 0);
        if (cents(str(order, "amountDue")) == 0) order.addProperty("orderState", "CLOSED");
        String paymentId = s.nextId("pay-");
        publish(a.userId, "PAYMENT", paymentId, "APPROVED_FULL");
        publish(a.userId, "ORDER", orderId, str(order, "orderState"));
        return o("paymentId", paymentId);
    }

    /** A message for the user's visit queue: {target, identifier, status}. */
    private void publish(String userId, String target, String identifier, String status) {
        queues.computeIfAbsent(userId, k -> new JsonArray()).add(o("target", target, "identifier", identifier, "status", status));
    }
}
