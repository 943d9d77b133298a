package com.jalralin.instashot.filter.ui;

// SKELETON-C: being written by area C
public interface SeekBarWithTextView {}
