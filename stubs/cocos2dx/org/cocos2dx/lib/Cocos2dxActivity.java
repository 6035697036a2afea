/*
 * Stand-in for cocos2d-x's Cocos2dxActivity. The engine (its GL view, renderer and native
 * library) is not part of this project; this class only lets the game's Java side run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * The engine queues the runnable on its GL thread; without an engine it runs at once, on the
     * caller's thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
