// Stand-in for the GL engine's plane, which this project does not rebuild: a grid of vertices
// centred on its origin.
package com.cmcm.gl.engine.scene.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PlaneShape extends Shape3D {
    private final int segmentsW;
    private final int segmentsH;
    private final Geometry geometry = new Geometry();
    private boolean cullFace = true;

    public PlaneShape(float width, float height) {
        this(width, height, 1, 1);
    }

    public PlaneShape(float width, float height, int segmentsW, int segmentsH) {
        this.segmentsW = segmentsW;
        this.segmentsH = segmentsH;
        super.setSize(width, height);
        buildGeometry();
    }

    /**
     * Lays out (segmentsW + 1) x (segmentsH + 1) vertices, row by row from the top.
     */
    public void buildGeometry() {
        int count = (this.segmentsW + 1) * (this.segmentsH + 1);
        FloatBuffer vertices = ByteBuffer.allocateDirect(count * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int row = 0; row <= this.segmentsH; row++) {
            for (int column = 0; column <= this.segmentsW; column++) {
                vertices.put(this.width * column / this.segmentsW - this.width / 2);
                vertices.put(this.height / 2 - this.height * row / this.segmentsH);
                vertices.put(0.0f);
            }
        }
        vertices.position(0);
        this.geometry.vertexCount = count;
        this.geometry.vertexBuffer = vertices;
    }

    public Geometry getGeometry() {
        return this.geometry;
    }

    @Override
    protected FloatBuffer getVertices() {
        return this.geometry.vertexBuffer;
    }

    public void setCullFace(boolean cullFace) {
        this.cullFace = cullFace;
    }

    @Override
    public void setSize(float width, float height) {
        if (width != this.width || height != this.height) {
            super.setSize(width, height);
            buildGeometry();
        }
    }

    public static class Geometry {
        private int vertexCount;
        private FloatBuffer vertexBuffer;

        public int getVertexCount() {
            return this.vertexCount;
        }

        /**
         * x, y and z of each vertex.
         */
        public FloatBuffer getVertexBuffer() {
            return this.vertexBuffer;
        }
    }
}
