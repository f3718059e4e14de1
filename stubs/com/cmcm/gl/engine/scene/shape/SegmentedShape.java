// Stand-in for the GL engine's segmented shape, which this project does not rebuild: a size by
// size plane of row by column cells.
package com.cmcm.gl.engine.scene.shape;

public class SegmentedShape extends PlaneShape {
    public SegmentedShape(float size, int row, int column) {
        super(size, size, column, row);
    }
}
