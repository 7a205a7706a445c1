// Stand-in for androidx WorkManager's OneTimeWorkRequest (androidx.work): work that runs once.
package androidx.work;

/**
 * A WorkRequest whose builder never sets a period, so mPeriodMillis stays 0.
 */
public final class OneTimeWorkRequest extends WorkRequest {
    private OneTimeWorkRequest(Builder b) {
        super(b);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {
        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        @Override
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
