/*
 * Applies a source by setting it as the effect's texture and nothing else.
 */
package com.engine.parser.theme.node.switcher.effect.transform;

import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.node.switcher.effect.SwitchEffect;

/**
 * Shows the source unchanged.
 */
public class IdentityTransform extends Transform {
	@Override
	public void apply(SwitchEffect effect, Texture source) {
		effect.setTexture(source);
	}
}
