/*
 * Mutable holder of a type string and a checked flag.
 */
package com.jalralin.videoglitch.edit.bean;

import androidx.annotation.Keep;

@Keep
public class GiphyData {
    public String type;
    public boolean hasCheck;
}
