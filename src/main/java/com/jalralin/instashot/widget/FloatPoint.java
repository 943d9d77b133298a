/*
 * Mutable pair of float x and y coordinates, constructible only within this package.
 */
package com.jalralin.instashot.widget;

public class FloatPoint {
    public float x;
    public float y;

    FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
