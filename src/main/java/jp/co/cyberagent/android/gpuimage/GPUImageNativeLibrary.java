package jp.co.cyberagent.android.gpuimage;

// SKELETON-A: being written by area A
public class GPUImageNativeLibrary {}
