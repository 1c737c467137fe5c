/*
 * Tracks scroll depth and dwell time on one large scrolling view. a(bz) adopts a view that passes
 * the name filters and fills most of the screen, and wraps it in an adapter for its extents. b(bz)
 * handles each scroll of that view: it reports new maximum depths as "xs" and "sd" and adds time
 * to ten depth buckets. a(boolean, long) flushes those buckets as "sd0" to "sd9", and a() clears
 * everything for the next view.
 */
package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanvotro.instrument.LanvoTro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * track scroll related stuff
 * internal
 */
public final class ac {
    private int  g, h;
    private int f;
    private boolean i = true;
    /**
     * Milliseconds spent over each tenth of the content height, indexed from the top.
     */
    private final long[] m = new long[10];
    private long k, l, n;
    private boolean j_2;
    private bz d;
    private a_2 e;

    private boolean c;
    private List<String> a = new ArrayList<>();
    private List<String> b = new ArrayList<>();

    /**
     * Adapts a tracked view to four extents in the same units: a() is the top of the visible part,
     * b() its bottom, c() the content extent and d() the visible height.
     */
    private abstract static class a_2 {
        bz a;
        int b;
        abstract int a();
        abstract int b();
        abstract int c();
        abstract int d();

        a_2(bz metricView) {
            a = metricView;
            b = ed.b();
        }
    }

    private static final class c extends a_2 {
        private int c;

        c(bz containingView) {
            super(containingView);
            e();
        }

        private void e() {
            if (a != null && a.E.get() != null) c = a.E.get().getHeight();
        }

        @Override
        final int a() {
            return a.u;
        }

        @Override
        final int b() {
            return a.u + c;
        }

        @Override
        final int c() {
            View content = null;
            if (a != null && a.E.get() != null) {
                ViewGroup grp = (ViewGroup)a.E.get();
                if (grp.getChildCount() > 0) content = grp.getChildAt(0);
            }

            return content != null ? content.getHeight() : 0;
        }

        @Override
        final int d() {
            e();
            return c;
        }
    }

    private static final class b extends a_2 {
        /**
         * Counts are scaled by 10, so p=21 gives c() = (21-1)*10 = 200, and q=5, r=8 span 50 to
         * 80.
         */
        private final int c = 10;

        b(by containingView) {
            super(containingView);
        }

        @Override
        final int a() {
            return ((by)a).q * c;
        }

        @Override
        final int b() {
            return ((by)a).r * c;
        }

        @Override
        final int c() {
            return (((by)a).p - 1) * c;
        }

        @Override
        final int d() {
            return ((by)a).r * c;
        }
    }

    // internal
    ac() {

    }

    final void a() {
        if (d != null) d.z = false;
        d = null;
        h = g = f = 0;
        i = true;
        k = 0;
        Arrays.fill(m, 0);
        n = 0;
        j_2 = false;
    }

    private void a(long now, long delta) {
        k = now;
        // Example: f=2000 gives buckets of 200. A top of 300 and a bottom of 900 round to 2 and 5,
        // so buckets 2, 3 and 4 get the delta. Content under 10 units gives zero-size buckets and
        // is skipped.
        final int bucketHeight = f / 10;
        if (bucketHeight > 0) {
            int start = Math.round((float)e.a() / bucketHeight);
            int end = Math.round((float)e.b() / bucketHeight);
            if (start < end && end <= m.length) {
                for (int i=start; i<end; i++) {
                    m[i] += delta;
                }
            }
        }
    }

    private void a(long now) {
        long total = (now - l);
        n = now;
        for (int scrd=0; scrd < m.length; scrd++) {
            // Each value is the bucket's share, in percent, of the time since tracking began.
            LanvoTro.sendOutOfBandData("sd".concat(String.valueOf(scrd)), (m[scrd] * 100) / total);
        }
    }

    private void d() {
        int maxOffset = e.c();
        if (maxOffset != f && maxOffset > 0) {
            int height = e.d();

            f = maxOffset;
            // The recorded depth starts at the share already visible, e.g. 500 visible of 2000
            // gives 25. Unchanged or zero content clears i instead.
            g = (height * 100) / maxOffset;
        } else i = false;
    }

    final void b(final bz sView) {
        try {
            if (d == sView) {
                j_2 = true;
                d();
                if (f > 0) {
                    long now = System.currentTimeMillis();
                    long delta = System.currentTimeMillis() - k;
                    // Dwell time is added at most about once a second, after which a(false, now)
                    // may send a periodic report.
                    if (delta > 1000) {
                        a(now, delta);
                        a(false, now);
                    }
                    final int scrollDepth = (e.b() * 100) / f;
                    // Only a new maximum of at most 100 percent is reported, so scrolling again
                    // over content already seen sends nothing.
                    if (scrollDepth <= 100 && scrollDepth > g) {
                        g = scrollDepth;
                        LanvoTro.sendOutOfBandData("xs", scrollDepth);
                        int depth = ed.b((double)(e.b + e.a.u));
                        if (depth > h) {
                            h = depth;
                            LanvoTro.sendOutOfBandData("sd", depth);
                        }
                    }
                }
            }
        } catch (Exception ignore) {}
    }

    final void b() {
        int depth = ed.b((double)ed.b());
        if (depth > h) {
            h = depth;
            LanvoTro.sendOutOfBandData("sd", depth);
        }
    }

    final void a(boolean end, long now) {
        try {
            if (d != null && d.E.get() != null && f > 0) {
                if (n == 0) n = now;
                if (end && j_2) {
                    j_2 = false;
                    // When ending after a scroll, the last interval is added and reported only if
                    // the previous report is under 30 seconds old. Otherwise a report goes out
                    // once more than 10 seconds have passed since the last one.
                    if ((now - n) < 30000) {
                        a(now, (now - k));
                        a(now);
                    }
                } else {
                    if ((now - n) > 10000) a(now);
                }
            }
        } catch (Exception ignore) {}
    }

    final boolean c() {
        return i;
    }

    final void a(bz v) {
        if (v != null && v.E.get() != null) {
            boolean allowed = true;
            View view = v.E.get();
            if (c) {
                String name = ed.a(view);
                String className = view.getClass().getSimpleName();

                // A view passes when the root list is empty or names it by its ed.a name or class
                // name, and the ignore list names it by neither.
                allowed = (a.isEmpty() || a.contains(name) || a.contains(className))
                    && (b.isEmpty() || !(b.contains(name) || b.contains(className)));
            }

            if (allowed) {
                View tv = v.E.get();
                if ((tv instanceof ScrollView || j.g((Object) tv) || j.a(tv))) {
                    view = tv;
                    float hFrac = (float)view.getHeight() / ed.b();
                    float wFrac = (float)view.getWidth() / ed.a();
                    // Only a view taller than 60 percent of ed.b() and wider than 90 percent of
                    // ed.a() is adopted.
                    if (hFrac > 0.6f && wFrac > 0.9f) {
                        i = false;

                        d = v;
                        e = v instanceof by ? new b((by)v) : new c(v);

                        l = k = System.currentTimeMillis();
                        d();
                        v.z = true;
                    }
                }
            }
        }
    }

    /**
     * Loads the root and ignored view names from the configuration.
     * @param cfg configuration object
     */
    public final void a(JSONObject cfg) {
        if (cfg != null) {
            a = cm.a(cfg, "root_names");
            b = cm.a(cfg, "ignore_names");
            c = !a.isEmpty() || ! b.isEmpty();
        }
    }
}
