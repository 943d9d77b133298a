package com.jalralin.instashot.adapter.videoadapter;

// SKELETON-C: being written by area C
public class ExtractAudioAdapter {}
