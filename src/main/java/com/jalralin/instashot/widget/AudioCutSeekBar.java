package com.jalralin.instashot.widget;

// SKELETON-C: being written by area C
public class AudioCutSeekBar {}
