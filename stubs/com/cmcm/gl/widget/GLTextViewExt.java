// Stand-in for the GL view framework's text view, which this project does not rebuild. Its shadow
// is TextView's own.
package com.cmcm.gl.widget;

import android.content.Context;
import android.widget.TextView;

public class GLTextViewExt extends TextView {
    public GLTextViewExt(Context context) {
        super(context);
    }
}
