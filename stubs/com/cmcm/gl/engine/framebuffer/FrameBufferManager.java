// Stand-in for the GL engine's framebuffer binding, which this project does not rebuild.
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

public class FrameBufferManager {
    public static void bind(FrameBuffer.Target target) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferId);
    }

    public static void restoreDefault() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
