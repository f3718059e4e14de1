// Stand-in for the GL renderer's frame context, which this project does not rebuild: what a layer
// hands to a widget's draw; nothing here reads from it.
package com.cmcm.gl.render;

public class RenderContext {
}
