package jp.co.cyberagent.android.gpuimage.util;

// SKELETON-A: being written by area A
public class FilterNativeUtils {}
