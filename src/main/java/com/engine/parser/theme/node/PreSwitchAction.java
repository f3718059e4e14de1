/*
 * Calls the owner's onPreSwitch script function with the owner's script scope and object.
 */
package com.engine.parser.theme.node;

class PreSwitchAction extends PreSwitchCallback {

	final SwitchNode owner;

	PreSwitchAction(SwitchNode owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.script.callFunction(this.owner.scriptScope, this.owner.scriptObject, "onPreSwitch");
	}
}
