/*
 * Clips a RelativeLayout and its children to a rounded rectangle. The outline provider returns the
 * view's bounds with radius mRound, and setRound turns clipping on only for a positive radius and
 * asks for the outline again.
 */
package com.velrotor.album.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to rounded corners of the given radius in pixels.
 */
public class RoundRelativeLayout extends RelativeLayout {

    private int mRound;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRound);
            }
        });
    }

    public void setRound(int round) {
        mRound = round;
        setClipToOutline(round > 0);
        // Asks for the outline again, so a new radius takes effect without a size change.
        invalidateOutline();
    }
}
