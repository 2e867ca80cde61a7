// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// the view that the SDK renders into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** What the view shows now, at its size (1x1 for no view or one not laid out). */
    public static Bitmap snapshot(TXCloudVideoView view) {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 1;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (view != null) {
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
