// Stand-in for androidx WorkManager's WorkerParameters (androidx.work): what a worker is made
// with (its work id and input data).
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    final UUID mId;
    final Data mInputData;

    WorkerParameters(UUID id, Data inputData) {
        mId = id;
        mInputData = inputData;
    }
}
