// Stand-in for androidx WorkManager's ListenableWorker (androidx.work): the base of a worker,
// made by WorkManager with (Context, WorkerParameters).
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context mAppContext;
    private final WorkerParameters mParams;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        mAppContext = appContext;
        mParams = params;
    }

    public final Context getApplicationContext() {
        return mAppContext;
    }

    public final Data getInputData() {
        return mParams.mInputData;
    }

    /** Called when the work is cancelled while it runs. */
    public void onStopped() {
    }

    public static class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }

        @Override
        public String toString() {
            return "Success";
        }
    }
}
