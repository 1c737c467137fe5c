/*
 * Holds view rules loaded from a JSON array, together with the trackers they create. a(View)
 * returns the first rule, in array order, whose id or class name matches the view. That rule's
 * b(View) then reuses or creates the tracker for the view in the owner's shared set.
 */
package com.lanvotro.instrument.internal;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * view rule set
 * internal
 *
 */
public final class ad {

    private ArrayList<a_2> b = new ArrayList<>();
    final HashSet<ao> a = new HashSet<>();

    public final a_2 a(View view) {
        if (!b.isEmpty()) {
            for (a_2 r : b) {
                if (r.a(view)) {
                    return r;
                }
            }
        }
        return null;
    }

    public final void a(JSONArray ruleSet) {
        if (ruleSet != null) {
            this.b.clear();
            // Loading a new rule set also drops every tracker. A null array keeps both, and
            // entries that are not objects are skipped.
            this.a.clear();
            for (int i = 0; i<ruleSet.length(); i++) {
                JSONObject rule = ruleSet.optJSONObject(i);
                 if (rule != null) {
                     this.b.add(new ad.a_2(rule, this));
                }
            }
        }
    }

    /**
     * view rule
     * internal
     */
    public static final class a_2 {

        public final boolean a;
        public final int b;
        public final boolean c;

        private final String d, e;
        private final ad f;

        a_2(JSONObject rule, ad owner) {
            this.d = rule.optString("id");
            this.e = rule.optString("class");
            this.a = rule.optBoolean("block_children");
            // Missing keys give false or 0.
            this.b = rule.optInt("retry_millis");
            this.c = rule.optBoolean("capture_text",false);
            this.f = owner;
        }

        final boolean a(View view) {

            // The id is tried first; the class simple name is compared only when the id gives no
            // match.
            boolean match = !ed.b(this.d)
                    && this.d.equals(ed.a(view));

            if (!match) match = !ed.b(this.e)
                    && this.e.equals(view.getClass().getSimpleName());

            return match;
        }

        public final ao b(final View view) {
            ao tracker = null;

            // locate existing tracker for view
            for (ao t : this.f.a) {
                // Trackers are found by view identity across all rules of the owner, so a view
                // keeps one tracker even when a different rule matches it.
                if (t.b() == view) {
                    tracker = t;
                    break;
                }
            }

            if (tracker == null) {
                // create a new tracker
                tracker = new aq(view, this);
                this.f.a.add(tracker);
            } else {
                // update existing tracker with the view
                tracker.a(view);
            }
            return tracker;
        }

    }
}
