// Stand-in for androidx WorkManager's WorkerParameters (androidx.work): what a worker is made
// with (its input data).
package androidx.work;

public final class WorkerParameters {
    final Data mInputData;

    WorkerParameters(Data inputData) {
        mInputData = inputData;
    }
}
