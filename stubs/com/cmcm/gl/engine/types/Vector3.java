// Stand-in for the GL engine's vector, which this project does not rebuild.
package com.cmcm.gl.engine.types;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public void reset() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }

    /**
     * Rotates about the x axis by an angle in radians.
     */
    public void rotateX(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float y = this.y * cos - this.z * sin;
        this.z = this.y * sin + this.z * cos;
        this.y = y;
    }

    /**
     * Rotates about the z axis by an angle in radians.
     */
    public void rotateZ(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float x = this.x * cos - this.y * sin;
        this.y = this.x * sin + this.y * cos;
        this.x = x;
    }
}
