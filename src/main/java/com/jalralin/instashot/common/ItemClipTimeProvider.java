package com.jalralin.instashot.common;

// SKELETON-C: being written by area C
public class ItemClipTimeProvider {}
