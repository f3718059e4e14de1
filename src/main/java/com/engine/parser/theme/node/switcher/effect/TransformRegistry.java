/*
 * Holds one shared list of source paths and a fixed static table of transitions. setSources stores
 * the caller's array as given, so later writes to that array show through getSources. getTransform
 * throws for an index outside the table, which holds only the identity transition.
 */
package com.engine.parser.theme.node.switcher.effect;

import com.engine.parser.theme.node.switcher.effect.transform.IdentityTransform;
import com.engine.parser.theme.node.switcher.effect.transform.Transform;

/**
 * The sources every SwitchEffect shows, and the transitions a script picks by index.
 */
public class TransformRegistry {

	public static final Transform[] transforms = {new IdentityTransform()};
	private static final TransformRegistry INSTANCE = new TransformRegistry();
	private String[] sources = new String[0];

	public static TransformRegistry getInstance() {
		return INSTANCE;
	}

	public static Transform getTransform(int index) {
		return transforms[index];
	}

	public void setSources(String[] paths) {
		this.sources = paths;
	}

	public String[] getSources() {
		return this.sources;
	}

	public int getSourceCount() {
		return this.sources.length;
	}
}
