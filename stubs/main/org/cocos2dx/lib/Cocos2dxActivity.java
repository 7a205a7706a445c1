// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): shows the view onCreateView()
// gives (nothing is drawn) and runs the game's side on a GL thread of its own (a HandlerThread).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dx";
    private static Context sContext;

    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private HandlerThread mGLThread;
    private Handler mGLHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
        Log.d(TAG, "onCreate: " + getClass().getName());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: the GL thread ends");
        mGLThread.quitSafely();
    }
}
