// Stand-in for androidx WorkManager's Constraints (androidx.work): whether work waits while the
// battery is low.
package androidx.work;

/**
 * Carries only the battery-not-low flag, unlike androidx Constraints, which also covers network,
 * charging, idle and storage.
 */
public final class Constraints {
    private final boolean mRequiresBatteryNotLow;

    private Constraints(boolean requiresBatteryNotLow) {
        mRequiresBatteryNotLow = requiresBatteryNotLow;
    }

    public boolean requiresBatteryNotLow() {
        return mRequiresBatteryNotLow;
    }

    @Override
    public String toString() {
        return "Constraints{batteryNotLow=" + mRequiresBatteryNotLow + "}";
    }

    public static final class Builder {
        private boolean mRequiresBatteryNotLow;

        public Builder setRequiresBatteryNotLow(boolean requiresBatteryNotLow) {
            mRequiresBatteryNotLow = requiresBatteryNotLow;
            return this;
        }

        public Constraints build() {
            return new Constraints(mRequiresBatteryNotLow);
        }
    }
}
