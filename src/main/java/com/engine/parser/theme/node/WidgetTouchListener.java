/*
 * Is made by Widget.onStart only when the widget's script object has a touch handler. It reads the
 * owner's script, scope and object name directly, so onStart must have run before any touch
 * arrives.
 */
package com.engine.parser.theme.node;

import com.engine.parser.runtime.TouchCallback;

import theme_engine.script.CommandParser.Value;

/**
 * Hands a touch on a widget to its script object: the position goes into the widget's scope as
 * name_x and name_y, then the function of that name is called.
 */
class WidgetTouchListener extends TouchCallback {

	final Widget owner;

	WidgetTouchListener(Widget owner) {
		this.owner = owner;
	}

	@Override
	public void onTouchDown(float x, float y) {
		call("onTouchDown", x, y);
	}

	@Override
	public void onTouchMove(float x, float y) {
		call("onTouchMove", x, y);
	}

	@Override
	public void onTouchUp(float x, float y) {
		call("onTouchUp", x, y);
	}

	private void call(String function, float x, float y) {
		// The variables are set before the call so the handler can read them; a down at x 10 sets
		// onTouchDown_x to 10.
		owner.script.setVariable(owner.scriptScope, function + "_x", new Value(x));
		owner.script.setVariable(owner.scriptScope, function + "_y", new Value(y));
		owner.script.callFunction(owner.scriptScope, owner.scriptObject, function);
	}
}
