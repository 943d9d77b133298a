package com.torsavia.aorecorder.common.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import unnamed.PlayerManager;

/**
 * The player's surface: it fits the current video's size into the space it is given, keeping the
 * video's aspect ratio. Until the size is known it fills the space.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoW = PlayerManager.getInstance().videoWidth;
        int videoH = PlayerManager.getInstance().videoHeight;
        int width = getDefaultSize(videoW, widthMeasureSpec);
        int height = getDefaultSize(videoH, heightMeasureSpec);
        if (videoW > 0 && videoH > 0) {
            if ((long) videoW * height > (long) width * videoH) {
                height = (int) ((long) width * videoH / videoW);
            } else {
                width = (int) ((long) height * videoW / videoH);
            }
        }
        setMeasuredDimension(width, height);
    }
}
