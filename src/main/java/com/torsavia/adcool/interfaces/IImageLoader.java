package com.torsavia.adcool.interfaces;

/**
 * Loads the image of a promoted app's ad info.
 */
public interface IImageLoader {
    void load(Object adInfo);
}
