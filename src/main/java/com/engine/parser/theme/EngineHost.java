/*
 * Extends the runtime host with a theme's package name and the folder its files are read from.
 * Names given to resolvePath and loadBitmap are relative to that folder. dispatchTouch calls the
 * base dispatch first, so registered touch callbacks hear each phase before the dispatcher's node
 * callbacks do.
 */
package com.engine.parser.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.io.File;

/**
 * The host of one theme: a package name and the folder of its files. The touches the host hands
 * in also reach the nodes through the touch dispatcher.
 */
public class EngineHost extends com.engine.parser.runtime.EngineHost {

	private final String packageName;
	private final File folder;
	private final TouchDispatcher touchDispatcher = new TouchDispatcher();

	public EngineHost(String packageName, File folder) {
		this.packageName = packageName;
		this.folder = folder;
	}

	public String resolvePath(String name) {
		return new File(this.folder, name).getPath();
	}

	/**
	 * Null when the theme has no such image.
	 */
	public Bitmap loadBitmap(String name) {
		return BitmapFactory.decodeFile(resolvePath(name));
	}

	public String getPackageName() {
		return this.packageName;
	}

	public TouchDispatcher getTouchDispatcher() {
		return this.touchDispatcher;
	}

	@Override
	protected void dispatchTouch(int action, float x, float y) {
		super.dispatchTouch(action, x, y);
		// Unlike the base, moves go to the dispatcher whatever TouchConfig.touchMoveEnabled holds.
		if (action == MotionEvent.ACTION_DOWN) {
			this.touchDispatcher.onDown(x, y);
		} else if (action == MotionEvent.ACTION_MOVE) {
			this.touchDispatcher.onMove(x, y);
		} else if (action == MotionEvent.ACTION_UP) {
			this.touchDispatcher.onUp(x, y);
		}
	}
}
