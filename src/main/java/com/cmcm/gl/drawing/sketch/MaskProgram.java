/*
 * GLSL program that scales the node's own texture by one minus the alpha of the sketch bitmap
 * texture, so painted strokes remove the picture beneath them. compile must run before bind, since
 * it caches the two sampler uniform locations that bind sets. bind puts the node texture on unit 0
 * and the sketch mask on unit 1 and points the samplers at those units.
 */
package com.cmcm.gl.drawing.sketch;

import android.opengl.GLES20;

import com.cmcm.gl.drawing.node.base.Renderable;
import com.cmcm.gl.drawing.shader.custom.ShaderProgram;

// Draws the node texture, cleared where the sketch mask is opaque.
class MaskProgram extends ShaderProgram {
    /**
     * The sketch supplies both textures: its node texture and the stroke bitmap in its texture
     * field.
     */
    final Sketch sketch;
    int textureLocation;
    int maskLocation;

    public MaskProgram(Sketch sketch) {
        this.sketch = sketch;
        this.setVertexSource("uniform mat4 MATRIX_MVP;\n"
                + "attribute vec2 a_texCoord;\n"
                + "attribute vec4 a_position;\n"
                + "varying vec2 v_texCoord;\n"
                + "void main() {\n"
                + "\tgl_Position = MATRIX_MVP * a_position;\n"
                + "\tv_texCoord = a_texCoord;\n"
                + "}");
        // Every channel, alpha included, is scaled: mask alpha 1 gives transparent black, 0.5
        // halves the colour and alpha, and 0 leaves the texel unchanged.
        this.setFragmentSource("precision mediump float;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform sampler2D sMaskTexture;\n"
                + "void main() {\n"
                + "    vec4 fragColor = texture2D(sTexture, v_texCoord);\n"
                + "    vec4 fragColor2 = texture2D(sMaskTexture, v_texCoord);\n"
                + "    gl_FragColor = fragColor*(1.0-fragColor2.a);\n"
                + "}");
    }

    @Override
    public void bind(Renderable renderable) {
        super.bind(renderable);
        // With no node texture, unit 0 keeps whatever texture was bound there before.
        if(this.sketch.getTexture() != null) {
            // The unit numbers must stay in step with the uniform values set below.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.sketch.getTexture().getId());
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.sketch.texture.getTextureId());
        // glGetUniformLocation returns -1 when the name is not an active uniform, and the sampler
        // is then left unset.
        if(this.textureLocation != -1) {
            GLES20.glUniform1i(this.textureLocation, 0);
        }

        if(this.maskLocation != -1) {
            GLES20.glUniform1i(this.maskLocation, 1);
        }

    }

    @Override
    public void compile() {
        super.compile();
        // Locations belong to this programId, so they are queried again after every compile.
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "sTexture");
        this.maskLocation = GLES20.glGetUniformLocation(this.programId, "sMaskTexture");
    }
}
