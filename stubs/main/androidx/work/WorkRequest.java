// Stand-in for androidx WorkManager's WorkRequest (androidx.work): the worker class, input data,
// constraints, initial delay and (for periodic work) period of one piece of work.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Copies the builder's fields once and gives each request a random UUID; unlike androidx
 * WorkRequest, that id has no public getId, and the builder offers no tags or backoff.
 */
public abstract class WorkRequest {
    final UUID mId = UUID.randomUUID();
    final Class<? extends ListenableWorker> mWorkerClass;
    final Data mInputData;
    final Constraints mConstraints;
    final long mInitialDelayMillis;
    final long mPeriodMillis;

    WorkRequest(Builder<?, ?> b) {
        mWorkerClass = b.mWorkerClass;
        mInputData = b.mInputData;
        mConstraints = b.mConstraints;
        mInitialDelayMillis = b.mInitialDelayMillis;
        mPeriodMillis = b.mPeriodMillis;
    }

    @Override
    public String toString() {
        return mWorkerClass.getSimpleName() + " " + mId + " delay " + mInitialDelayMillis
                + "ms period " + mPeriodMillis + "ms " + mConstraints + " " + mInputData;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        final Class<? extends ListenableWorker> mWorkerClass;
        Data mInputData = new Data.Builder().build();
        Constraints mConstraints = new Constraints.Builder().build();
        long mInitialDelayMillis;
        long mPeriodMillis;

        Builder(Class<? extends ListenableWorker> workerClass) {
            mWorkerClass = workerClass;
        }

        public final B setInputData(Data inputData) {
            mInputData = inputData;
            return (B) this;
        }

        public final B setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return (B) this;
        }

        public final B setInitialDelay(long duration, TimeUnit timeUnit) {
            mInitialDelayMillis = timeUnit.toMillis(duration);
            return (B) this;
        }

        public abstract W build();
    }
}
