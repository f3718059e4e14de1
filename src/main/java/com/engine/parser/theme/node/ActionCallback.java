/*
 * Declares an abstract run method, with no arguments and no result, for subclasses to implement.
 */
package com.engine.parser.theme.node;

public abstract class ActionCallback {
	public abstract void run();
}
