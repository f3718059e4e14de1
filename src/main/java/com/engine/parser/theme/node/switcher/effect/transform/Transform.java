/*
 * Subclasses decide how a source texture is put onto the SwitchEffect when it is shown.
 */
package com.engine.parser.theme.node.switcher.effect.transform;

import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.node.switcher.effect.SwitchEffect;

/**
 * A transition through which a SwitchEffect shows one of its sources.
 */
public abstract class Transform {
	public abstract void apply(SwitchEffect effect, Texture source);
}
