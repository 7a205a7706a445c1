// Stand-in for the Parse SDK (com.parse): the server's cloud code isn't here, so a cloud function
// call is logged and answered later on the main thread with no result and no error.
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class ParseCloud {
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        Log.d(ParseObject.TAG, "callFunctionInBackground " + name + " " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.done(null, null);
            }
        });
    }
}
