package com.syrafen.privaria.split;

/**
 * Keeps the feature flags the app last received from Split; none until they arrive, in which case
 * screens run without them.
 */
public final class SplitTreatmentManager {
    public static final Companion Companion = new Companion();

    private SplitTreatmentManager() {
    }

    public static final class Companion {
        private volatile SplitTreatment current;

        private Companion() {
        }

        public SplitTreatment getCurrent() {
            return current;
        }

        public void setCurrent(SplitTreatment treatment) {
            current = treatment;
        }

        /** A flag is on when its treatment is "on". */
        public boolean isEnabled(TreatmentValue value) {
            return value != null && "on".equals(value.getTreatment());
        }
    }
}
