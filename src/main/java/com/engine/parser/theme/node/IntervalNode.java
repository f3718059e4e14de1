/*
 * Wraps a drawing sketch in a textured node: attribute keys set the sketch's fade delay, fade step
 * and stroke width, and onStart registers an IntervalTouchListener so touch down, move and up feed
 * the sketch before tracking starts. Sizing depends on width and height: when neither is -1 the
 * sketch takes the screen size at construction, when both are -1 IntervalTimer does it on the
 * first layout, and when exactly one is -1 neither path resizes it.
 */
package com.engine.parser.theme.node;

import com.cmcm.gl.drawing.sketch.Sketch;
import com.cmcm.gl.engine.scene.screen.Screen;
import com.engine.parser.theme.EngineHost;

import java.util.Map;

public class IntervalNode extends TexturedNode {

	public static final int NO_INTERVAL = -1;
    public static final int NO_EACH_INTERVAL = -1;
    public static final int NO_PAINT_WIDTH = -2;
    
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_EACH_INTERVAL = "eachInterval";
    public static final String KEY_PAINT_WIDTH = "paintWidth"; 
    
    /**
     * Read by IntervalTimer on the first layout; started is set there so that sizing runs only
     * once.
     */
    float height = 0;
    float width = 0;
    boolean started = false;
    
    public static IntervalNode applyAttributes(Map modelAttrs, IntervalNode newNode) {
    	TexturedNode.applyAttributes(modelAttrs, newNode);
    	// Each key given is applied; values must parse as integers or parseInt throws.
    	if (modelAttrs.containsKey(KEY_INTERVAL)) {
    		newNode.setInterval(Integer.parseInt((String)modelAttrs.get(KEY_INTERVAL)));
    	}
    	if(modelAttrs.containsKey(KEY_EACH_INTERVAL)) {
    		newNode.setEachInterval(Integer.parseInt((String)modelAttrs.get(KEY_EACH_INTERVAL)));
    	}
    	if(modelAttrs.containsKey(KEY_PAINT_WIDTH)) { 
    		newNode.setPaintWidth(Integer.parseInt((String)modelAttrs.get(KEY_PAINT_WIDTH)));
    	}
    	return newNode;
    }
    
	Sketch sketch;
	
	public IntervalNode(EngineHost engine, float width, float height) {
		super(engine, null);
		this.width = width;
		this.height = height;
		// The sketch keeps a back-reference so its layout can read width, height and started.
		sketch = new IntervalTimer(this);
		setShape(sketch);
		if (this.width != PositionedNode.ALIGN_START && this.height != PositionedNode.ALIGN_CENTER) {
			sketch.updateSize(Screen.width, Screen.height);
		}
	}
	
	public void setInterval(int interval) {
		sketch.setFadeDelay(interval);
	}
	
	@Override
	public void onStart(String parentProperty) {
		super.onStart(parentProperty);
		// Each onStart call registers another listener with the host's touch dispatcher.
		IntervalTouchListener callback = new IntervalTouchListener(this);
		// Touch events drive the sketch's strokes.
		host.getTouchDispatcher().addTouchCallback(callback);
		sketch.startTracking();
	}
	
	public void setEachInterval(int interval) {
		sketch.setFadeStep(interval);
	}
	
	public void setPaintWidth(int paintWidth) { 
		sketch.setStrokeWidth(paintWidth);
	}
}
