package com.jalralin.instashot.player;

/** Draws the frames of a clip pair and its transition into one texture, on the GL thread. */
public interface ICompositor {
    int composite(FrameInfo frame);
}
