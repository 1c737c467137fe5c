package com.syrafen.privaria.app.bag;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the one bag item being built (a combo moving through its steps) across screens and
 * restarts, as JSON in shared preferences.
 */
@Singleton
public class BagItemPersistence {
    private static final String PREFS = "bagItemInProgress";
    private static final String KEY_ITEM = "item";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    @Inject
    public BagItemPersistence(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(BagItem item) {
        prefs.edit().putString(KEY_ITEM, gson.toJson(item)).apply();
    }

    /** The item saved last, with this persistence attached again, or null when there is none. */
    @Nullable
    public BagItem load() {
        String json = prefs.getString(KEY_ITEM, null);
        if (json == null) {
            return null;
        }
        try {
            BagItem item = gson.fromJson(json, BagItem.class);
            if (item != null) {
                item.setBagItemPersistence(this);
            }
            return item;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void clear() {
        prefs.edit().remove(KEY_ITEM).apply();
    }
}
