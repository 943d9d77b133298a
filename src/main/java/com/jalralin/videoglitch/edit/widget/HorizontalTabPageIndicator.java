package com.jalralin.videoglitch.edit.widget;

// SKELETON-C: being written by area C
public interface HorizontalTabPageIndicator {}
