package com.brilano.zensdk;

/**
 * The game's activity: ZenSDK posts Java-side work and the calls into the game through it.
 */
public interface ZenGameListener {

	void runOnJavaThread(Runnable runnable);

	void runOnGLThread(Runnable runnable);

	void beforeProcessTerminate();
}
