// Stand-in for androidx WorkManager (androidx.work): unique work kept in this process only.
// Each piece of work is timed with a Handler on the main looper; when due (and, if it asks,
// once the battery is not low) its worker is made by reflection with (Context, WorkerParameters)
// and runs on a background thread of its own; periodic work is due again one period later.
package androidx.work;

import android.app.AppGlobals;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkManager {
    private static final String TAG = "WorkManager";
    private static WorkManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread mWorkerThread = new HandlerThread("WorkManager");
    private final Handler mWorkerHandler;
    private final Map<String, Work> mWork = new HashMap<>();
    private final List<Work> mWaiting = new ArrayList<>();
    private BroadcastReceiver mBatteryReceiver;

    private WorkManager(Context context) {
        mContext = context;
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    /** One per process: a new application (a new process) gets a new one. */
    public static synchronized WorkManager getInstance() {
        Context app = AppGlobals.getInitialApplication();
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null)
                sInstance.mWorkerThread.quitSafely();
            sInstance = new WorkManager(app);
        }
        return sInstance;
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest work) {
        enqueue(uniqueWorkName, work);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest work) {
        enqueue(uniqueWorkName, work);
    }

    /** REPLACE, the only policy: earlier work of that name is cancelled. */
    private synchronized void enqueue(String name, WorkRequest request) {
        Log.d(TAG, "enqueue " + name + ": " + request);
        Work old = mWork.remove(name);
        if (old != null)
            cancel(old);
        Work work = new Work(name, request);
        mWork.put(name, work);
        mHandler.postDelayed(work, request.mInitialDelayMillis);
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        Log.d(TAG, "cancelUniqueWork " + uniqueWorkName);
        Work work = mWork.remove(uniqueWorkName);
        if (work != null)
            cancel(work);
    }

    public synchronized void cancelAllWork() {
        Log.d(TAG, "cancelAllWork: " + mWork.keySet());
        for (Work work : mWork.values())
            cancel(work);
        mWork.clear();
    }

    private void cancel(Work work) {
        work.mCancelled = true;
        mHandler.removeCallbacks(work);
        mWaiting.remove(work);
        if (work.mRunning != null)
            work.mRunning.onStopped();
    }

    /** On the main thread, when the work is due. */
    private synchronized void due(final Work work) {
        if (work.mCancelled)
            return;
        if (work.mRequest.mConstraints.requiresBatteryNotLow()
                && isLow(mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)))) {
            Log.d(TAG, work.mName + " waits: the battery is low");
            mWaiting.add(work);
            if (mBatteryReceiver == null) {
                mBatteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (isLow(intent))
                            return;
                        List<Work> waiting;
                        synchronized (WorkManager.this) {
                            waiting = new ArrayList<>(mWaiting);
                            mWaiting.clear();
                        }
                        for (Work w : waiting)
                            due(w);
                    }
                };
                mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                        Context.RECEIVER_NOT_EXPORTED);
            }
            return;
        }
        if (work.mRequest.mPeriodMillis > 0)
            mHandler.postDelayed(work, work.mRequest.mPeriodMillis);
        // Every worker runs on the one mWorkerThread, so workers run one after another in this
        // stub, while androidx runs them on a pool of at least two threads, where they can
        // overlap.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                runWorker(work);
            }
        });
    }

    private static boolean isLow(Intent battery) {
        if (battery == null)
            return false;
        if (battery.hasExtra(BatteryManager.EXTRA_BATTERY_LOW))
            return battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0
                && battery.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 <= 15 * scale;
    }

    /** On the background thread. */
    private void runWorker(Work work) {
        Worker worker;
        try {
            // Only Worker subclasses can run in this stub because of this cast, while androidx
            // also runs other ListenableWorker subclasses through startWork.
            worker = (Worker) work.mRequest.mWorkerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(mContext, new WorkerParameters(work.mRequest.mInputData));
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Could not make the worker of " + work.mName + ": " + e);
            return;
        }
        synchronized (this) {
            if (work.mCancelled)
                return;
            work.mRunning = worker;
        }
        Log.d(TAG, "run " + work.mName + ": " + work.mRequest);
        ListenableWorker.Result result = worker.doWork();
        Log.d(TAG, work.mName + " done: " + result);
        synchronized (this) {
            work.mRunning = null;
            if (work.mRequest.mPeriodMillis == 0 && mWork.get(work.mName) == work)
                mWork.remove(work.mName);
        }
    }

    private final class Work implements Runnable {
        final String mName;
        final WorkRequest mRequest;
        boolean mCancelled;
        ListenableWorker mRunning;

        Work(String name, WorkRequest request) {
            mName = name;
            mRequest = request;
        }

        @Override
        public void run() {
            due(this);
        }
    }
}
