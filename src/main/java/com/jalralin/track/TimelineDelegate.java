package com.jalralin.track;

// SKELETON-C: being written by area C
public class TimelineDelegate {}
