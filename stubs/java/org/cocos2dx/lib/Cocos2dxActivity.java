/*
 * Stand-in for the cocos2d-x engine's activity: no GL surface and no C++ engine. The GL thread is
 * one queue of events, shared by the process, run in order on a thread of its own.
 */
package org.cocos2dx.lib;

import com.kt.olleh.inapp.KTInAppActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends KTInAppActivity {
	private static final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	public void runOnGLThread(Runnable runnable) {
		mGLThread.execute(runnable);
	}
}
