package jp.co.cyberagent.android.gpuimage.entity;

// SKELETON-A: being written by area A
public class EffectData {}
