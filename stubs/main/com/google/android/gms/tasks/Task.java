// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): an answer handed over
// through listeners. The stand-ins make their tasks complete (see Tasks); each listener added
// runs later, posted to the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        if (mException != null)
            throw new RuntimeException(mException);
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        MAIN.post(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** The activity is not watched here: the listener runs as with the plain form. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }
}
