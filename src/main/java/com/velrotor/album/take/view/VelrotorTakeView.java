/*
 * Shows a capture button with either a photo face or a video face and reports taps to an
 * OnTakeListener. The video face toggles a pause indicator on each tap and passes the new state
 * on. setTakeVideoStatus sets that indicator without telling the listener.
 */
package com.velrotor.album.take.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velrotor.album.R;

public class VelrotorTakeView extends FrameLayout {
    /**
     * setTakeType checks only TYPE_TAKE_VIDEO, and any other value shows the photo face.
     */
    public static final int TYPE_TAKE_VIDEO = 1;
    public static final int TYPE_TAKE_PHOTO = 2;

    private FrameLayout mTakePhotoBgLayout = null;
    private FrameLayout mTakeVideoBgLayout = null;
    private FrameLayout mTakeVideoPauseBgLayout = null;
    private OnTakeListener mOnTakeListener = null;

    public VelrotorTakeView(Context context) {
        this(context, null);
    }

    public VelrotorTakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorTakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The photo face fills the view inside a 4 dp margin and starts hidden. The video face
        // fills the view and starts visible, holding a centred 27 dp pause indicator that starts
        // hidden.
        int inset = dp2px(4);

        mTakePhotoBgLayout = new FrameLayout(context);
        mTakePhotoBgLayout.setBackgroundResource(R.drawable.velrotor_take_photo_bg);
        FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        photoParams.setMargins(inset, inset, inset, inset);
        photoParams.gravity = Gravity.CENTER;
        mTakePhotoBgLayout.setLayoutParams(photoParams);
        mTakePhotoBgLayout.setVisibility(GONE);
        addView(mTakePhotoBgLayout);

        mTakeVideoBgLayout = new FrameLayout(context);
        mTakeVideoBgLayout.setBackgroundResource(R.drawable.velrotor_take_video_bg);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTakeVideoBgLayout.setLayoutParams(videoParams);
        addView(mTakeVideoBgLayout);

        mTakeVideoPauseBgLayout = new FrameLayout(context);
        mTakeVideoPauseBgLayout.setBackgroundResource(R.drawable.velrotor_take_video_pause_bg);
        FrameLayout.LayoutParams pauseParams = new FrameLayout.LayoutParams(dp2px(27), dp2px(27));
        pauseParams.gravity = Gravity.CENTER;
        mTakeVideoPauseBgLayout.setLayoutParams(pauseParams);
        mTakeVideoPauseBgLayout.setVisibility(GONE);
        mTakeVideoBgLayout.addView(mTakeVideoPauseBgLayout);

        mTakePhotoBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTakeListener != null) {
                    mOnTakeListener.onTakePhoto();
                }
            }
        });

        mTakeVideoBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPause is true when the indicator was hidden, so the first tap shows it and
                // reports true, and the next hides it and reports false.
                boolean isPause = mTakeVideoPauseBgLayout.getVisibility() == View.GONE;
                mTakeVideoPauseBgLayout.setVisibility(isPause ? VISIBLE : GONE);

                if (mOnTakeListener != null) {
                    mOnTakeListener.onTakeVideo(isPause);
                }
            }
        });
    }

    /**
     * A null listener is allowed, and taps then only toggle the indicator.
     */
    public void setOnTakeListener(OnTakeListener onTakeListener) {
        mOnTakeListener = onTakeListener;
    }

    public void setTakeType(int takeType) {
        if (takeType == TYPE_TAKE_VIDEO) {
            mTakePhotoBgLayout.setVisibility(GONE);
            mTakeVideoBgLayout.setVisibility(VISIBLE);
        } else {
            mTakePhotoBgLayout.setVisibility(VISIBLE);
            mTakeVideoBgLayout.setVisibility(GONE);
        }
    }

    public void setTakeVideoStatus(boolean isTakeVideoFinish) {
        mTakeVideoPauseBgLayout.setVisibility(isTakeVideoFinish ? VISIBLE : GONE);
    }

    /**
     * Converts with the display density and truncates: 27 dp at density 2.75 is 74.25, giving 74.
     */
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Receives button taps. onTakeVideo gets the indicator's new state, true when it has just
     * become visible.
     */
    public interface OnTakeListener {
        void onTakeVideo(boolean isTakeVideoFinish);

        void onTakePhoto();
    }
}
