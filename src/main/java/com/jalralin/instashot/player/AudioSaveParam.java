package com.jalralin.instashot.player;

// SKELETON-A: being written by area A
public class AudioSaveParam {}
