package com.jalralin.stackblur;

// SKELETON-A: being written by area A
public class JavaBlurProcess {}
