/*
 * Turns a bitmap, from an app resource or from a theme file, into a PlaneShape whose width and
 * height are the bitmap's pixel size and whose texture is that bitmap. Both public methods lead
 * into the private one.
 */
package com.engine.parser.theme.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.bitmap.BitmapDecoder;
import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.cmcm.gl.engine.texture.TextureUploader;
import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.EngineHost;

/**
 * Builds a plane of an image's size that shows the image.
 */
public class ImageShapeFactory {

	public static PlaneShape create(Context context, int resId) {
		return create(BitmapDecoder.decodeResource(context, resId));
	}

	public static PlaneShape create(EngineHost host, String name) {
		return create(host.loadBitmap(name));
	}

	private static PlaneShape create(Bitmap bitmap) {
		// The bitmap must be non-null, since the plane takes its size from it before the upload.
		PlaneShape shape = new PlaneShape(bitmap.getWidth(), bitmap.getHeight());
		Texture texture = new Texture(0, true);
		TextureUploader.upload(texture, bitmap, true);
		shape.setTexture(texture);
		return shape;
	}
}
