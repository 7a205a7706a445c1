// Stand-in for androidx WorkManager (androidx.work): what enqueueUniquePeriodicWork does with
// earlier work of the same name; REPLACE cancels it.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE
}
