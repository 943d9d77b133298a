/*
 * Empty class with no members; only a NewApi lint suppression is attached to it.
 */
package com.jalralin.instashot.data;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ParamInfoV14 {
}
