package com.jalralin.instashot.videoengine;

// SKELETON-A: being written by area A
public class VideoEngine {}
