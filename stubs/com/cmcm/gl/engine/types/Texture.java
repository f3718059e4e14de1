// Stand-in for the GL engine's texture, which this project does not rebuild: a GL texture id.
package com.cmcm.gl.engine.types;

public class Texture {
    private int id;
    /**
     * Whether the engine owns the GL texture; kept for the renderer.
     */
    private final boolean owned;

    public Texture(int id) {
        this(id, false);
    }

    public Texture(int id, boolean owned) {
        this.id = id;
        this.owned = owned;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
