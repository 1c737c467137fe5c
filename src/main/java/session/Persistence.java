package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.config.AppConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the order-ahead bag across restarts: the bag is written as JSON to shared preferences on
 * every change and read back at start. The shared AppConfig is not part of the saved bag; it is
 * set again on the bag that is read back.
 */
@Singleton
public class Persistence {
    static final String PREFS = "orderAheadBag";
    private static final String KEY_BAG = "bag";

    private final SharedPreferences prefs;
    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass() == AppConfig.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    @Inject
    public Persistence(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveBag(OrderAheadBag bag) {
        prefs.edit().putString(KEY_BAG, gson.toJson(bag)).apply();
    }

    /** The saved bag, or an empty one when none was saved or the saved one cannot be read. */
    public OrderAheadBag loadBag() {
        String json = prefs.getString(KEY_BAG, null);
        if (json != null) {
            try {
                OrderAheadBag bag = gson.fromJson(json, OrderAheadBag.class);
                if (bag != null) {
                    return bag;
                }
            } catch (JsonParseException ignored) {
                // an unreadable bag is dropped
            }
        }
        return new OrderAheadBag();
    }
}
