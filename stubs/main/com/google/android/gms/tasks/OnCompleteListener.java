// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the listener told once a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
