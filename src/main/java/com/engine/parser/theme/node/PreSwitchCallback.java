/*
 * Hook that SwitchNode runs on its first update when one is set.
 */
package com.engine.parser.theme.node;

public abstract class PreSwitchCallback {
	public abstract void run();
}
