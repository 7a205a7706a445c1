// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib): a GLSurfaceView with no
// renderer, so nothing is drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        Log.d("Cocos2dx", "setMultipleTouchEnabled: " + enabled);
    }
}
