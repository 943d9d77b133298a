package com.jalralin.track.layouts;

// SKELETON-C: being written by area C
public class ProgressDrawable {}
