package com.torsavia.aorecorder.recorder.glutils;

import java.nio.FloatBuffer;

/**
 * The quad a frame is drawn on: two triangles as a strip, corners in the order bottom left,
 * bottom right, top left, top right, in GL coordinates (-1 to 1).
 */
public class Drawable2d {

    public enum Prefab {
        FULL_RECTANGLE
    }

    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final int COORDS_PER_VERTEX = 2;

    private volatile FloatBuffer vertexArray;

    public Drawable2d(Prefab shape) {
        resetVertices();
    }

    /**
     * The quad covers the whole output again.
     */
    public void resetVertices() {
        vertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
    }

    /**
     * The quad covers only a region, given as fractions (0 to 1) of the output: 0.25 to 0.75 of
     * the width gives x from -0.5 to 0.5.
     */
    public void setRegion(float left, float right, float bottom, float top) {
        vertexArray = GlUtil.createFloatBuffer(new float[]{
                left * 2 - 1, bottom * 2 - 1, right * 2 - 1, bottom * 2 - 1,
                left * 2 - 1, top * 2 - 1, right * 2 - 1, top * 2 - 1});
    }

    /**
     * A crop that fills the output of width x height (its texture coordinates pick it out of the
     * frame): the quad covers the whole output, turned a quarter when the crop was chosen in the
     * other orientation than the current rotation, so that the picture stays upright.
     */
    public void setLayout(float left, float right, float top, float bottom, int width, int height, int cropOrientation, int rotation) {
        resetVertices();
        if (Math.abs(cropOrientation - rotation) % 2 == 1) {
            vertexArray = GlUtil.createFloatBuffer(new float[]{1f, -1f, 1f, 1f, -1f, -1f, -1f, 1f});
        }
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public int getVertexCount() {
        return FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    /**
     * Bytes from one vertex to the next.
     */
    public int getVertexStride() {
        return COORDS_PER_VERTEX * 4;
    }
}
