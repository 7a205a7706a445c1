// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): makes complete Tasks.
// Their listeners still run later, on the main thread.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
