// Stand-in for the GL engine's water surface, which this project does not rebuild: a plane that
// keeps its settings and the drops started on it for the renderer's ripple shader.
package com.cmcm.gl.engine.scene.effect;

import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.cmcm.gl.engine.types.Texture;

import java.util.ArrayList;
import java.util.List;

public class WaterShape extends PlaneShape {
    private final List<float[]> drops = new ArrayList<float[]>();
    private Texture sourceTexture;
    private float damping;
    private float displacement;
    private float tick;

    public WaterShape() {
        super(0.0f, 0.0f);
    }

    public void trigger(float x, float y) {
        this.drops.add(new float[] {x, y});
    }

    public List<float[]> getDrops() {
        return this.drops;
    }

    public Texture getSourceTexture() {
        return this.sourceTexture;
    }

    public void setSourceTexture(Texture sourceTexture) {
        this.sourceTexture = sourceTexture;
    }

    public float getDamping() {
        return this.damping;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public float getDisplacement() {
        return this.displacement;
    }

    public void setDisplacement(float displacement) {
        this.displacement = displacement;
    }

    public float getTick() {
        return this.tick;
    }

    public void setTick(float tick) {
        this.tick = tick;
    }
}
