package com.jalralin.track.seekbar;

// SKELETON-C: being written by area C
public class SeekBarDisplayHelper {}
