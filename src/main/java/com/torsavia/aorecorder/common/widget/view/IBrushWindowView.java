package com.torsavia.aorecorder.common.widget.view;

/**
 * The on-screen brush window.
 */
public interface IBrushWindowView {
    void dismiss();

    boolean isShowing();

    void reset();
    void hide();
}
