// Stand-in for androidx WorkManager's PeriodicWorkRequest (androidx.work): work due again after
// each period; a period below 15 minutes is raised to 15 minutes, as WorkManager does.
package androidx.work;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {
    private static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;

    private PeriodicWorkRequest(Builder b) {
        super(b);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            super(workerClass);
            mPeriodMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
            if (mPeriodMillis < MIN_PERIODIC_INTERVAL_MILLIS) {
                Log.w("WorkManager", "Interval " + mPeriodMillis + "ms raised to " + MIN_PERIODIC_INTERVAL_MILLIS + "ms");
                mPeriodMillis = MIN_PERIODIC_INTERVAL_MILLIS;
            }
        }

        @Override
        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
