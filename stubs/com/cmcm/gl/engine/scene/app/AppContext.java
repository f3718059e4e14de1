// Stand-in for the GL engine's application context, which this project does not rebuild: the
// Context given to the engine.
package com.cmcm.gl.engine.scene.app;

import android.content.Context;

import com.cmcm.gl.engine.GLEngine;

public class AppContext {
    public static Context getContext() {
        return GLEngine.getInstance().getContext();
    }
}
