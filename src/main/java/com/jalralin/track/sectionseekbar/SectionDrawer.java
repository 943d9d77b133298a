package com.jalralin.track.sectionseekbar;

// SKELETON-C: being written by area C
public class SectionDrawer {}
