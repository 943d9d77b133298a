package com.jalralin.instashot.fragment.video;

// SKELETON-C: being written by area C
public class StickerPickerFragment {}
