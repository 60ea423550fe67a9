/*
 * Stand-in for the engine's Java side (cocos2d-x): the game activity's base class. There is no GL
 * thread here, so runOnGLThread runs the event at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable event) {
		event.run();
	}
}
