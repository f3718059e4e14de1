/*
 * Gives a widget two texture slots, each fed by a file path or a resource id, plus a selector that
 * chooses between them. The setters only record sources; loadTexture, run from refresh before the
 * parent refresh, decodes and uploads the selected slot the first time it has a source, and pushes
 * it to the shape when the selection changes. release deletes each slot that was uploaded.
 */
package com.engine.parser.theme.node;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.app.AppContext;
import com.cmcm.gl.engine.scene.bitmap.BitmapDecoder;
import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.cmcm.gl.engine.texture.TextureUploader;
import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.EngineHost;

import java.util.Map;

import theme_engine.script.CommandParser.Value;

public class TexturedNode extends Widget {
	
	public static final String ENABLE_TEXTURE = "enableTexture";

	/**
	 * Starts at -1 so the first loaded texture is always applied.
	 */
	private int appliedSelector = -1;
	/**
	 * An id of 0 marks a slot that has not been uploaded yet.
	 */
	private Texture primaryTexture = new Texture(0, true);
	private int textureResId;
	private String textureName;
	private int textureResId2;
	private String textureName2;
	private int textureSelector = 0;
	private EngineHost engine;

	private Texture secondaryTexture = new Texture(0, true);

	public static TexturedNode applyAttributes(Map modelAttrs, TexturedNode node) {
		Widget.applyCommonAttributes(modelAttrs, node);
		if (modelAttrs.containsKey("texture")) {
			node.setTexture((String) modelAttrs.get("texture"));
		}
		if (modelAttrs.containsKey("texture2")) {
			node.setTexture2((String) modelAttrs.get("texture2"));
		}
		return node;
	}
	
	@Override
	public Value invokeCommand(String command, Value... argList) {
		if (ENABLE_TEXTURE.equals(command)) {
			// 0 selects the primary slot and any other value the secondary; this command returns
			// null without reaching the parent.
			setTextureSelector((int)argList[0].number);
		} else {
			return super.invokeCommand(command, argList);
		}
		return null;
	}

	public TexturedNode(EngineHost engine) {
		super(engine);
		this.engine = engine;
	}

	public TexturedNode(EngineHost engine, Shape3D shape) {
		super(engine, shape);
		this.engine = engine;
	}

	public void setTexture(String texturePath) {
		// Only recorded; once the slot is uploaded, a new path is not loaded, because loading
		// checks just for a zero id.
		this.textureName = texturePath;
	}

	public void loadTexture() {
		Texture texture;
		String textureName;
		int textureResId;
		if (textureSelector == 0) {
			texture = primaryTexture;
			textureName = this.textureName;
			textureResId = this.textureResId;
		} else {
			texture = secondaryTexture;
			textureName = this.textureName2;
			textureResId = this.textureResId2;
		}
		if (texture.getId() == 0 && (textureResId != 0 || textureName != null)) {
			Bitmap bitmap;
			// A path takes priority over a resource id when both are set.
			if (textureName != null) {
				bitmap = engine.loadBitmap(textureName);
			} else {
				bitmap = BitmapDecoder.decodeResource(AppContext.getContext(), textureResId);
			}
			if (bitmap == null) {
				throw new RuntimeException("theme engine error: NULLBITMAP - packageName:" + engine.getPackageName() + "   resourceName:" + textureName);
			}
			TextureUploader.upload(texture, bitmap, true);
		}
		// If the selected slot has no uploaded texture, the shape keeps whatever texture it
		// already had.
		if (appliedSelector != textureSelector && texture.getId() != 0) {
			renderable.setTexture(texture);
			appliedSelector = textureSelector;
		}
	}

	public void setTexture2(String texturePath) {
		this.textureName2 = texturePath;
	}

	@Override
	public void refresh() {
		loadTexture();
		super.refresh();
	}

	public void setTextureSelector(int textureSelector){
		this.textureSelector = textureSelector;
	}
	
	public void setTextureResId(int resId) {
		textureResId = resId;
	}

	public void setTextureResId2(int resId) {
		textureResId2 = resId;
	}
	
	@Override
	public void release() {
		if (primaryTexture.getId() != 0) {
			TextureUploader.delete(primaryTexture);
		}
		if (secondaryTexture.getId() != 0) {
			TextureUploader.delete(secondaryTexture);
		}
		super.release();
	}
}
