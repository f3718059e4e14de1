/*
 * Shows one texture at a time on a plane sized to the screen, cycling through textures built from
 * the registry's source paths. prepare must run first to load them. applyNext steps the index with
 * wraparound and swaps in the pending transform, and applyCurrent asks the current transform to
 * put the texture on this plane. onLayout resets the size to the screen on every layout.
 */
package com.engine.parser.theme.node.switcher.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.log.ErrorLog;
import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.cmcm.gl.engine.texture.TextureUploader;
import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.node.SwitchNode;
import com.engine.parser.theme.node.switcher.effect.transform.IdentityTransform;
import com.engine.parser.theme.node.switcher.effect.transform.Transform;

/**
 * A screen-size plane that shows one of the registry's sources at a time, each through a
 * transform.
 */
public class SwitchEffect extends PlaneShape {

	private SwitchNode node;
	private Texture[] sources = new Texture[0];
	private int current;
	private Transform currentTransform = new IdentityTransform();
	/**
	 * Both fields start as the same identity instance, so until setNextTransform is called,
	 * applyNext keeps the same transition.
	 */
	private Transform nextTransform = this.currentTransform;

	public SwitchEffect() {
		super(Screen.width, Screen.height);
	}

	public void attach(SwitchNode node) {
		this.node = node;
	}

	/**
	 * Loads the registry's sources, which the host has already resolved into paths, and shows the
	 * current one.
	 */
	public void prepare() {
		String[] paths = TransformRegistry.getInstance().getSources();
		this.sources = new Texture[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// A texture is made for every path, even one whose file fails to decode, so the
			// indexes still line up with the paths.
			this.sources[i] = new Texture(0, true);
			Bitmap bitmap = BitmapFactory.decodeFile(paths[i]);
			if (bitmap == null) {
				ErrorLog.report(this.node, "switch source not found: " + paths[i]);
			} else {
				TextureUploader.upload(this.sources[i], bitmap, true);
			}
		}
		applyCurrent();
	}

	public void setCurrentTransform(Transform transform) {
		this.currentTransform = transform;
	}

	public void setNextTransform(Transform transform) {
		this.nextTransform = transform;
	}

	public void applyCurrent() {
		// With no sources nothing is applied, and the plane keeps whatever texture it had.
		if (this.sources.length > 0) {
			this.currentTransform.apply(this, this.sources[this.current]);
		}
	}

	/**
	 * Moves on to the next source; the next transform becomes the current one.
	 */
	public void applyNext() {
		if (this.sources.length > 0) {
			// With three sources, index 2 wraps back to 0.
			this.current = (this.current + 1) % this.sources.length;
			this.currentTransform = this.nextTransform;
			applyCurrent();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		setSize(Screen.width, Screen.height);
	}
}
