/*
 * Declares a single abstract no-argument run method that subclasses must implement.
 */
package com.engine.parser.theme.node;

public abstract class EventCallback {
	public abstract void run();
}
