// Stand-in for the GL engine's scene node, which this project does not rebuild: a position and
// the bounds of what it draws.
package com.cmcm.gl.engine.scene.shape;

import com.cmcm.gl.engine.types.Vector3;

import java.nio.FloatBuffer;

public class Node3D {
    private final Vector3 position = new Vector3();
    private final float[] bounds = new float[6];
    private boolean hasBounds;
    protected float width;
    protected float height;

    public Vector3 getPosition() {
        return this.position;
    }

    public boolean hasBounds() {
        return this.hasBounds;
    }

    public void setBounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.bounds[0] = minX;
        this.bounds[1] = minY;
        this.bounds[2] = minZ;
        this.bounds[3] = maxX;
        this.bounds[4] = maxY;
        this.bounds[5] = maxZ;
        this.hasBounds = true;
    }

    /**
     * Bounds from the vertices, or else from the size centred on the node.
     */
    public void computeBounds() {
        FloatBuffer vertices = getVertices();
        if (vertices == null) {
            setBounds(-this.width / 2, -this.height / 2, 0, this.width / 2, this.height / 2, 0);
            return;
        }
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < vertices.capacity(); i++) {
            float v = vertices.get(i);
            b[i % 3] = Math.min(b[i % 3], v);
            b[i % 3 + 3] = Math.max(b[i % 3 + 3], v);
        }
        setBounds(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    protected FloatBuffer getVertices() {
        return null;
    }

    public float getMinX() {
        return this.bounds[0];
    }

    public float getMinY() {
        return this.bounds[1];
    }

    public float getMinZ() {
        return this.bounds[2];
    }

    public float getMaxX() {
        return this.bounds[3];
    }

    public float getMaxY() {
        return this.bounds[4];
    }

    public float getMaxZ() {
        return this.bounds[5];
    }
}
