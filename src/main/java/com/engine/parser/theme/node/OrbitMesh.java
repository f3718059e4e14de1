/*
 * Turns a one-column, eight-segment plane into a trailing ribbon of nine rows, each with a left
 * and a right vertex. The constructor replaces the plane's vertices with a rest pose, and follow
 * moves them on each call: the head row is placed at the given point and every later row eases
 * toward the row before it. uploadVertices copies the points into a float array and then into the
 * geometry's vertex buffer, so the drawn mesh changes only when it runs.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.cmcm.gl.engine.types.Vector3;

import java.util.ArrayList;

public class OrbitMesh extends PlaneShape {

    private static final int SEGMENT_COUNT = 8;
    private Vector3 tmpVector = new Vector3();
    private float meshWidth;
    private float meshHeight;
    private float halfWidth;
    private int pointCount;
    private float segmentHeight;
    private ArrayList<Vector3> points;
    private float[] vertexData;
    /**
     * Fraction of the gap a row closes per follow call; a 10-unit gap shrinks to 8.8.
     */
    private final float springFactor = 0.12f;

    public OrbitMesh() {
        super(200.0f, 200.0f, 1, SEGMENT_COUNT);
        // Culling is off so both faces of the ribbon draw when it turns.
        setCullFace(false);
        // Sized for 18 vertices times x, y and z, matching the row loops' two points per row over
        // nine rows.
        vertexData = new float[54];
        points = new ArrayList<Vector3>();
        meshWidth = Screen.dp(40.0f);
        meshHeight = Screen.dp(40.0f);
        halfWidth = meshWidth / 2.0f;
        // With 40 dp, halfWidth is 20 dp and each of the 8 segments is 5 dp tall, so rows sit at y
        // 0, -5, and so on down to -40 dp.
        segmentHeight = meshHeight / SEGMENT_COUNT;
        buildGeometry();
        pointCount = getGeometry().getVertexCount();
        for (int i = 0; i < pointCount; i++) {
            points.add(new Vector3());
        }
        layoutPoints();
    }

    /**
     * Rest pose: row i has its left point at -halfWidth and its right point at +halfWidth, both at
     * y equal to -i times segmentHeight.
     */
    private void layoutPoints() {
        float y = 0.0f;
        for (int i = 0; i < 9; i++) {
        	Vector3 leftPoint = points.get(i * 2);
            leftPoint.x = -halfWidth;
            leftPoint.y = y;
            Vector3 rightPoint = points.get((i * 2) + 1);
            rightPoint.x = halfWidth;
            rightPoint.y = y;
            y -= segmentHeight;
        }
        uploadVertices();
    }

    private void uploadVertices() {
        for (int i = 0; i < points.size(); i++) {
            Vector3 point = points.get(i);
            int index = i * 3;
            vertexData[index] = point.x;
            vertexData[index + 1] = point.y;
            vertexData[index + 2] = point.z;
        }
        // The buffer is rewound first so each upload overwrites it from the start.
        getGeometry().getVertexBuffer().position(0);
        getGeometry().getVertexBuffer().put(vertexData);
    }

    // Pins the first row to the destination and lets each following row trail the one before it
    public void follow(Vector3 destination, double lastAngleX, double lastAngleZ) {
        Vector3 point = points.get(0);
        tmpVector.reset();
        tmpVector.x = -halfWidth;
        // The head row's half-width offset is turned by the Z angle, so the ribbon's width turns
        // with angleZ.
        tmpVector.rotateZ((float) lastAngleZ);
        point.x = tmpVector.x + destination.x;
        point.y = tmpVector.y + destination.y;
        point.z = tmpVector.z + destination.z;
        point = points.get(1);
        tmpVector.reset();
        tmpVector.x = halfWidth;
        tmpVector.rotateZ((float) lastAngleZ);
        point.x = tmpVector.x + destination.x;
        point.y = tmpVector.y + destination.y;
        point.z = tmpVector.z + destination.z;
        for (int i = 1; i < 9; i++) {
        	Vector3 currentLeft = points.get(i * 2);
        	Vector3 currentRight = points.get((i * 2) + 1);
        	Vector3 prevLeft = points.get((i - 1) * 2);
        	Vector3 prevRight = points.get(((i - 1) * 2) + 1);
            // Rows update from the second to the last, each using the already-moved row before it,
            // so the lag grows down the ribbon.
            currentLeft.x += (prevLeft.x - currentLeft.x) * springFactor;
            currentLeft.y += (prevLeft.y - currentLeft.y) * springFactor;
            currentLeft.z += (prevLeft.z - currentLeft.z) * springFactor;
            currentRight.x += (prevRight.x - currentRight.x) * springFactor;
            currentRight.y += (prevRight.y - currentRight.y) * springFactor;
            currentRight.z += (prevRight.z - currentRight.z) * springFactor;
        }
        uploadVertices();
    }
}
