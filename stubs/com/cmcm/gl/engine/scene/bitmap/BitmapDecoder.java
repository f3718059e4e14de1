// Stand-in for the GL engine's bitmap decoder, which this project does not rebuild.
package com.cmcm.gl.engine.scene.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
