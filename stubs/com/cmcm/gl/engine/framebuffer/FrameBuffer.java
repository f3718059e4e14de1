// Stand-in for the GL engine's offscreen buffer, which this project does not rebuild: a GL
// framebuffer drawing into a texture.
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

public class FrameBuffer {
    private final Target target = new Target();
    private int width;
    private int height;

    public void create(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        this.target.framebufferId = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        this.target.textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.target.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.target.framebufferId);
        GLES20.glViewport(0, 0, this.width, this.height);
    }

    public void clear() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public Target getTarget() {
        return this.target;
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[] {this.target.framebufferId}, 0);
        GLES20.glDeleteTextures(1, new int[] {this.target.textureId}, 0);
        this.target.framebufferId = 0;
        this.target.textureId = 0;
    }

    public static class Target {
        int framebufferId;
        int textureId;

        public int getTextureId() {
            return this.textureId;
        }
    }
}
