/*
 * Abstract base for drawable items that holds per-item state: attribute and extra bundles, undo
 * and redo lists of bundles, a transform with its inverse, scale factors, rotation, interaction
 * flags, an index and an origin. The constructor takes its context from Common.getAppContext(), so
 * no context needs to be passed in.
 */
package com.torsavia.aorecorder.brushtools.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;

import com.torsavia.aorecorder.common.utils.Common;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItem {

    protected Context context;

    protected Bundle attributes = new Bundle();
    protected Bundle extras = new Bundle();

    /**
     * Starts at 1 and is an int.
     */
    protected int alpha = 1;

    /**
     * Each saved state is a Bundle. Nothing in this class pushes to or pops from these lists.
     */
    protected List<Bundle> undoStates = new ArrayList<>();
    protected List<Bundle> redoStates = new ArrayList<>();

    protected Matrix transform = new Matrix();
    protected Matrix inverseTransform = new Matrix();

    protected double scaleX = 1;
    protected double scaleY = 1;
    protected double scale = 1;

    protected float rotation = 0;

    protected boolean visible = true;
    protected boolean selectable = true;
    protected boolean movable = true;
    protected boolean resizable = true;

    /**
     * -1 until the item is given a position.
     */
    protected int index = -1;
    protected int originX;
    protected int originY;

    /**
     * Both arrays are fixed at ten entries and are public.
     */
    public float[] pointsX = new float[10];
    public float[] pointsY = new float[10];

    protected boolean locked = false;

    protected boolean flipped = false;

    public BaseItem() {
        this.context = Common.getAppContext();
    }

    public Context getContext() {
        return context;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }
}
