/*
 * Evaluates the feature splits once and shares the result with every caller. getTreatment is the
 * entry point: the first call creates the SDK client, and each callback waits in a queue until
 * finish sets one of two final states. The states are an evaluated SplitTreatment or unavailable.
 * Both are cached for the manager's lifetime, so later calls are answered at once and nothing is
 * retried. evaluate asks for every split in a single call and maps on/off splits to booleans,
 * configurable ones to TreatmentValue, and the experiments to a map. None of this state is
 * synchronized; it relies on every call arriving on the main thread.
 */
package com.syrafen.privaria.split;

import android.content.Context;

import com.syrafen.privaria.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.split.android.client.SplitClient;
import io.split.android.client.SplitClientConfig;
import io.split.android.client.SplitResult;
import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;
import io.split.android.client.localhost.LocalhostSplitFactory;

/**
 * Evaluates the app's feature splits with the Split SDK and hands them out as one SplitTreatment.
 * The SDK runs in its local mode: the splits and their treatments come from assets/splits.yaml
 * instead of Split's servers. A split the file lacks evaluates to "control", read as absent.
 */
@Singleton
public class SplitTreatmentManager {
    /**
     * One shared instance through which callers reach isEnabled.
     */
    public static final Companion Companion = new Companion();

    static final String CC_CONSENT = "cc_consent";
    static final String SONIC_PAY_STATUS = "sonic_pay_status";
    static final String EXACT_RELOAD_LIMIT = "exact_reload_limit";
    static final String SIGN_IN_WITH_APPLE = "sign_in_with_apple";
    static final String PRODUCT_DESCRIPTION = "product_description";
    static final String NEW_ITEM_STATUS_INDICATOR = "new_item_status_indicator";
    static final String CONFIRM_LOCATION_MODAL = "confirm_location_modal";
    static final String DRINK_CARRIER_PROMPT = "drink_carrier_prompt";
    static final String TEACHER_SIGNUP = "teacher_signup";
    static final String TEACHER_PROFILE = "teacher_profile";
    static final String DAY_PARTING = "day_parting";
    static final String ITEM_AVAILABILITY_AT_STORE = "item_availability_at_store";
    static final String PRICING_COPY = "pricing_copy";
    static final String CHANGE_EMAIL_DISABLED = "change_email_disabled";
    static final String CHANGE_BIRTHDAY_DISABLED = "change_birthday_disabled";
    static final String CHANGE_CREDIT_CARD_DISABLED = "change_credit_card_disabled";
    static final String BRAZE_CONTENT_CARDS = "braze_content_cards";
    // A/B splits of single screens
    static final String DASHBOARD = "dashboard_experience";
    static final String PROFILE = "profile_experience";
    static final String ORDER_DRAWER = "order_drawer_experience";
    static final String CHECKOUT = "checkout_experience";
    static final String BANNER = "banner_experience";
    static final String FOOD_DETAIL_PRIMARY = "food_detail_primary";
    static final String FOOD_DETAIL_SECONDARY = "food_detail_secondary";
    static final String OVERRIDE = "tlog_override";
    static final String SPLIT_FLAG = "food_detail_split_flag";

    /**
     * Experiment splits are copied into SplitTreatment's map by name, but only when their
     * treatment is not "control".
     */
    private static final List<String> EXPERIMENTS = Arrays.asList(DASHBOARD, PROFILE, ORDER_DRAWER, CHECKOUT,
            BANNER, FOOD_DETAIL_PRIMARY, FOOD_DETAIL_SECONDARY, OVERRIDE, SPLIT_FLAG);
    /**
     * This is a mutable ArrayList because the static block below appends EXPERIMENTS to it.
     * EXPERIMENTS must be declared above, or it would still be null when the block runs.
     */
    private static final List<String> SPLITS = new ArrayList<>(Arrays.asList(CC_CONSENT, SONIC_PAY_STATUS,
            EXACT_RELOAD_LIMIT, SIGN_IN_WITH_APPLE, PRODUCT_DESCRIPTION, NEW_ITEM_STATUS_INDICATOR,
            CONFIRM_LOCATION_MODAL, DRINK_CARRIER_PROMPT, TEACHER_SIGNUP, TEACHER_PROFILE, DAY_PARTING,
            ITEM_AVAILABILITY_AT_STORE, PRICING_COPY, CHANGE_EMAIL_DISABLED, CHANGE_BIRTHDAY_DISABLED,
            CHANGE_CREDIT_CARD_DISABLED, BRAZE_CONTENT_CARDS));

    static {
        // SPLITS ends up holding every split, so one evaluation covers flags and experiments
        // together.
        SPLITS.addAll(EXPERIMENTS);
    }

    private static final String TAG = "SplitTreatmentManager";
    /** Splits are evaluated for one key; the local splits target no single user. */
    private static final String USER_KEY = "anonymous";
    /**
     * Once this wait runs out, SDK_READY_TIMED_OUT makes the manager unavailable for good.
     */
    private static final int READY_TIMEOUT_MS = 10000;

    /** Receives the treatments on the main thread. */
    public interface TreatmentCallback {
        void onTreatment(SplitTreatment treatment);

        void onUnavailable();
    }

    private final Context context;
    /**
     * Callbacks that arrived before a result existed. finish empties this list.
     */
    private final List<TreatmentCallback> waiting = new ArrayList<>();
    private SplitClient client;
    private SplitTreatment treatment;
    /**
     * This flag and a non-null treatment are the two final states. While both are unset, a client
     * is starting or has not yet been created.
     */
    private boolean unavailable;

    @Inject
    public SplitTreatmentManager(Context context) {
        this.context = context;
    }

    /**
     * Hands the treatments to the callback: at once when the splits have been evaluated, else once
     * the SDK is ready. Call on the main thread.
     */
    public void getTreatment(TreatmentCallback callback) {
        // A cached result is checked first, so a finished manager never touches the SDK again.
        if (treatment != null) {
            callback.onTreatment(treatment);
        } else if (unavailable) {
            callback.onUnavailable();
        } else {
            waiting.add(callback);
            // Only the first waiting caller creates the client; later callers just join the queue.
            if (client == null) {
                startClient();
            }
        }
    }

    private void startClient() {
        try {
            // Building the local factory reads the splits file, which is where the IOException can
            // come from.
            client = new LocalhostSplitFactory(USER_KEY, context,
                    SplitClientConfig.builder().ready(READY_TIMEOUT_MS).build()).client();
        } catch (IOException e) {
            Logger.error(TAG, "splits unreadable: " + e.getMessage());
            // Marks the manager unavailable, which also answers the callback queued just before
            // this call.
            finish(null);
            return;
        }
        client.on(SplitEvent.SDK_READY, new SplitEventTask() {
            @Override
            public void onPostExecutionView(SplitClient readyClient) {
                // onPostExecutionView is the SDK's main-thread hook, so finish runs on the same
                // thread as getTreatment.
                finish(evaluate(readyClient));
            }
        });
        client.on(SplitEvent.SDK_READY_TIMED_OUT, new SplitEventTask() {
            @Override
            public void onPostExecutionView(SplitClient lateClient) {
                // If SDK_READY arrives after this, finish ignores it, because unavailable is
                // already set.
                finish(null);
            }
        });
        // The SDK drops a task registered while it is announcing the event, so readiness reached
        // meanwhile is read here.
        if (client.isReady()) {
            // This branch and the SDK_READY task may both fire. The guard in finish turns the
            // second call into a no-op.
            finish(evaluate(client));
        }
    }

    private void finish(SplitTreatment result) {
        // The first result wins, and any later call changes nothing.
        if (treatment != null || unavailable) {
            return;
        }
        treatment = result;
        unavailable = result == null;
        // The queue is copied and cleared before the callbacks run, so it is empty whatever a
        // callback does.
        List<TreatmentCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (TreatmentCallback callback : callbacks) {
            if (result != null) {
                callback.onTreatment(result);
            } else {
                callback.onUnavailable();
            }
        }
    }

    static SplitTreatment evaluate(SplitClient client) {
        // All splits are evaluated in one call, with no attributes.
        Map<String, SplitResult> results = client.getTreatmentsWithConfig(SPLITS, null);
        Map<String, TreatmentValue> experiments = new HashMap<>();
        for (String split : EXPERIMENTS) {
            TreatmentValue value = value(results, split);
            if (value != null) {
                experiments.put(split, value);
            }
        }
        TreatmentValue sonicPay = value(results, SONIC_PAY_STATUS);
        // Sonic pay keeps its raw treatment text instead of an on/off reading. Any treatment other
        // than control passes through, and control gives null.
        return new SplitTreatment(on(results, CC_CONSENT), sonicPay != null ? sonicPay.getTreatment() : null,
                value(results, EXACT_RELOAD_LIMIT), on(results, SIGN_IN_WITH_APPLE),
                on(results, PRODUCT_DESCRIPTION), on(results, NEW_ITEM_STATUS_INDICATOR),
                value(results, CONFIRM_LOCATION_MODAL), value(results, DRINK_CARRIER_PROMPT),
                on(results, TEACHER_SIGNUP), on(results, TEACHER_PROFILE), on(results, DAY_PARTING),
                on(results, ITEM_AVAILABILITY_AT_STORE), value(results, PRICING_COPY),
                on(results, CHANGE_EMAIL_DISABLED), on(results, CHANGE_BIRTHDAY_DISABLED),
                on(results, CHANGE_CREDIT_CARD_DISABLED), on(results, BRAZE_CONTENT_CARDS), experiments);
    }

    /** The split's treatment and config; null for "control", the answer for an unknown split. */
    private static TreatmentValue value(Map<String, SplitResult> results, String split) {
        SplitResult result = results.get(split);
        // "control" and unknown splits give null. "off" gives TreatmentValue("off", config), which
        // on() then reads as false.
        if (result == null || result.treatment() == null || "control".equals(result.treatment())) {
            return null;
        }
        return new TreatmentValue(result.treatment(), result.config());
    }

    private static boolean on(Map<String, SplitResult> results, String split) {
        return Companion.isEnabled(value(results, split));
    }

    public static final class Companion {
        private Companion() {
        }

        /** A split is enabled when its treatment is "on". */
        public boolean isEnabled(TreatmentValue value) {
            // A TreatmentValue with treatment "on" gives true. "off", any other variant, or null
            // gives false.
            return value != null && "on".equals(value.getTreatment());
        }
    }
}
