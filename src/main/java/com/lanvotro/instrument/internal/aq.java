package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * The tracker that a view rule (ad.a_2) makes for a view it matched.
 * internal
 */
final class aq extends ao {
    private View a;
    final ad.a_2 b;

    aq(View view, ad.a_2 rule) {
        this.a = view;
        this.b = rule;
    }

    @Override
    View b() {
        return a;
    }

    @Override
    void a(View view) {
        this.a = view;
    }
}
