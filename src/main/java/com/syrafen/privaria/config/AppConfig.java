package com.syrafen.privaria.config;

import com.privaria.bff.mobile.client.model.UnitValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings as the backend's config/android map gives them (numbers arrive as JSON
 * numbers, flags as booleans). A value of the wrong type makes the whole config invalid; a missing
 * value reads as its default. One instance is shared, and a newer config is copied into it.
 */
public class AppConfig {
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put("maintenanceModeUrl", String.class);
        TYPES.put("currencyCode", String.class);
        TYPES.put("doNotSellUrl", String.class);
        TYPES.put("maxPasswordLength", Number.class);
        TYPES.put("condimentLimit", Number.class);
        TYPES.put("globalCondimentLimit", Number.class);
        TYPES.put("maxTipAmount", Number.class);
        TYPES.put("creditCardPaymentEnabled", Boolean.class);
        TYPES.put("googlePayEnabled", Boolean.class);
        TYPES.put("maxCreditCards", Number.class);
        TYPES.put("maxStoredValueCards", Number.class);
        TYPES.put("offersConfig", Map.class);
        TYPES.put("maxStoreDistance", Number.class);
        TYPES.put("teacherSignupUrl", String.class);
        TYPES.put("tippingConfig", Map.class);
    }

    private Map<String, Object> values;

    public AppConfig(Map<String, Object> values) throws InvalidConfigException {
        if (values == null) {
            throw new InvalidConfigException("no config");
        }
        for (Map.Entry<String, Class<?>> type : TYPES.entrySet()) {
            Object value = values.get(type.getKey());
            if (value != null && !type.getValue().isInstance(value)) {
                throw new InvalidConfigException(type.getKey() + " is not a " + type.getValue().getSimpleName());
            }
        }
        this.values = new HashMap<>(values);
    }

    /** Takes every value of a newer config. */
    public synchronized void update(AppConfig newer) {
        values = newer.values;
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    private String string(String key, String fallback) {
        Object value = get(key);
        return value != null ? (String) value : fallback;
    }

    private int number(String key, int fallback) {
        Object value = get(key);
        return value != null ? ((Number) value).intValue() : fallback;
    }

    private boolean flag(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public String getMaintenanceModeUrl() {
        return string("maintenanceModeUrl", null);
    }

    public String getCurrencyCode() {
        return string("currencyCode", "USD");
    }

    public String getDoNotSellUrl() {
        return string("doNotSellUrl", null);
    }

    public int getMaxPasswordLength() {
        return number("maxPasswordLength", 64);
    }

    public int getCondimentLimit() {
        return number("condimentLimit", 0);
    }

    public int getGlobalCondimentLimit() {
        return number("globalCondimentLimit", 0);
    }

    public int getMaxTipAmount() {
        return number("maxTipAmount", 0);
    }

    public boolean isCreditCardPaymentEnabled() {
        return flag("creditCardPaymentEnabled");
    }

    public boolean isGooglePayEnabled() {
        return flag("googlePayEnabled");
    }

    /** How many payment cards a wallet may hold. */
    public int getMaxCreditCards() {
        return number("maxCreditCards", 5);
    }

    /** How many gift cards a wallet may hold. */
    public int getMaxStoredValueCards() {
        return number("maxStoredValueCards", 10);
    }

    /** How offers are presented; null when the config has none. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getOffersConfig() {
        return (Map<String, Object>) get("offersConfig");
    }

    /** How far (in miles) a store may be for order ahead. */
    public UnitValue getMaxStoreDistance() {
        return new UnitValue("MILE", number("maxStoreDistance", 10));
    }

    /** The teacher programme's sign-up page; null while there is none. */
    public String getTeacherSignupUrl() {
        return string("teacherSignupUrl", null);
    }

    /** The tipping settings (such as "enabled"), or null when the config has none. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getTippingConfig() {
        return (Map<String, Object>) get("tippingConfig");
    }
}
