/*
 * Displays content through a SwitchEffect and chooses its transitions from the shared
 * TransformRegistry. During the first update the effect is prepared; then either the script's
 * pre-switch hook runs or, with more than one source, the identity transform is chosen, and the
 * choice is applied. switchTo and applyTransform target the current transform until then and the
 * next one afterwards.
 */
package com.engine.parser.theme.node;

import com.engine.parser.theme.EngineHost;
import com.engine.parser.theme.node.switcher.effect.SwitchEffect;
import com.engine.parser.theme.node.switcher.effect.TransformRegistry;
import com.engine.parser.theme.node.switcher.effect.transform.IdentityTransform;
import com.engine.parser.theme.node.switcher.effect.transform.Transform;

import java.util.Map;

import theme_engine.script.CommandParser.Value;

public class SwitchNode extends Widget {

	public static final int TRANSITION_NONE = -1;

	public static final String KEY_PRE_SWITCH = "preSwitch";
	public static final String KEY_GET_TRANSFORMS_SIZE = "getTransformsSize";
	public static final String KEY_SRC = "src";

	public static SwitchNode applyAttributes(EngineHost engine, Map modelAttrs, SwitchNode newNode) {
		if (newNode == null || modelAttrs == null) {
			return newNode;
		}
		if (modelAttrs.containsKey(KEY_SRC)) {
			// Sources are split on commas without trimming, each is resolved through the host, and
			// all are stored in the registry singleton that every node shares.
			String values[] = ((String) modelAttrs.get(KEY_SRC)).split(",");
			for (int i = 0; i < values.length; i++) {
				values[i] = engine.resolvePath(values[i]);
			}
			TransformRegistry.getInstance().setSources(values);
		}
		Widget.applyCommonAttributes(modelAttrs, newNode);
		return newNode;
	}

	/**
	 * Field initializers run after the super constructor, so renderable already holds the
	 * SwitchEffect passed to it.
	 */
	private final SwitchEffect switchEffect = (SwitchEffect) this.renderable;
	public PreSwitchCallback preSwitchCallback;
	private boolean firstFrame = true;

	public SwitchNode(EngineHost engine) {
		super(engine, new SwitchEffect());
		this.switchEffect.attach(this);
	}
	
	@Override
	public Value invokeCommand(String command, Value... argList) {
		if (KEY_PRE_SWITCH.equals(command)) {
			// The argument is a registry index, or -1 for the identity transform; the command then
			// still reaches the parent class.
			switchTo((int)argList[0].number);
		} else if (KEY_GET_TRANSFORMS_SIZE.equals(command)) {
			return new Value(TransformRegistry.transforms.length);
		}
		return super.invokeCommand(command, argList);
	}

	public void switchTo(int styleId) {
		Transform style;
		if (styleId == TRANSITION_NONE) {
			style = new IdentityTransform();
		} else {
			style = TransformRegistry.getTransform(styleId);
		}
		if (this.firstFrame) {
			this.switchEffect.setCurrentTransform(style);
		} else {
			this.switchEffect.setNextTransform(style);
		}
	}

	/**
	 * Has an effect only if called before the first update, since the hook runs only then.
	 */
	public void registerPreSwitch() {
		if (script.hasFunction(this.scriptObject, "onPreSwitch")) {
			this.preSwitchCallback = new PreSwitchAction(this);
		}
	}

	public void applyTransform() {
		if (this.firstFrame) {
			this.switchEffect.applyCurrent();
		} else {
			this.switchEffect.applyNext();
		}
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// firstFrame stays true while the hook runs, so any switchTo it reaches sets the current
		// transform; with no hook and at most one source, nothing is applied.
		if (this.firstFrame) {
			this.switchEffect.prepare();
			if (this.preSwitchCallback != null) {
				this.preSwitchCallback.run();
				applyTransform();
			} else if (TransformRegistry.getInstance().getSourceCount() > 1) {
				switchTo(TRANSITION_NONE);
				applyTransform();
			}
			this.firstFrame = false;
		}
		this.switchEffect.onLayout();
	}
}
