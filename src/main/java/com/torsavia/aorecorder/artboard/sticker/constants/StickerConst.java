/*
 * Holds resource ids for the emoji sticker sets: seven label strings, a null placeholder array and
 * six drawable arrays, one for each letter A to F. As interface fields, each is implicitly public,
 * static and final, so any class reads them directly as StickerConst.labelIds and so on. Final
 * fixes only the array reference, so elements can still be assigned at run time and every reader
 * would see the change.
 */
package com.torsavia.aorecorder.artboard.sticker.constants;

import com.torsavia.aorecorder.artboard.R;

/**
 * Has no methods, only constant fields.
 */
public interface StickerConst {

    /**
     * Seven string ids at indexes 0 to 6, each an R.string label numbered one higher than its
     * index.
     */
    int[] labelIds = {R.string.artboard_emoji_label_1, R.string.artboard_emoji_label_2, R.string.artboard_emoji_label_3, R.string.artboard_emoji_label_4, R.string.artboard_emoji_label_5, R.string.artboard_emoji_label_6, R.string.artboard_emoji_label_7};
    /**
     * Null, not empty: reading its length or any element throws NullPointerException, so a caller
     * must test for null first.
     */
    int[] placeholderIds = null;

    /**
     * Set A holds 42 drawables, a01 to a42, three times as many as each later set; index i holds
     * the drawable numbered i+1, so index 41 is a42.
     */
    int[] stickerIconsA = {
            R.drawable.artboard_emoji_a01,
            R.drawable.artboard_emoji_a02,
            R.drawable.artboard_emoji_a03,
            R.drawable.artboard_emoji_a04,
            R.drawable.artboard_emoji_a05,
            R.drawable.artboard_emoji_a06,
            R.drawable.artboard_emoji_a07,
            R.drawable.artboard_emoji_a08,
            R.drawable.artboard_emoji_a09,
            R.drawable.artboard_emoji_a10,
            R.drawable.artboard_emoji_a11,
            R.drawable.artboard_emoji_a12,
            R.drawable.artboard_emoji_a13,
            R.drawable.artboard_emoji_a14,
            R.drawable.artboard_emoji_a15,
            R.drawable.artboard_emoji_a16,
            R.drawable.artboard_emoji_a17,
            R.drawable.artboard_emoji_a18,
            R.drawable.artboard_emoji_a19,
            R.drawable.artboard_emoji_a20,
            R.drawable.artboard_emoji_a21,
            R.drawable.artboard_emoji_a22,
            R.drawable.artboard_emoji_a23,
            R.drawable.artboard_emoji_a24,
            R.drawable.artboard_emoji_a25,
            R.drawable.artboard_emoji_a26,
            R.drawable.artboard_emoji_a27,
            R.drawable.artboard_emoji_a28,
            R.drawable.artboard_emoji_a29,
            R.drawable.artboard_emoji_a30,
            R.drawable.artboard_emoji_a31,
            R.drawable.artboard_emoji_a32,
            R.drawable.artboard_emoji_a33,
            R.drawable.artboard_emoji_a34,
            R.drawable.artboard_emoji_a35,
            R.drawable.artboard_emoji_a36,
            R.drawable.artboard_emoji_a37,
            R.drawable.artboard_emoji_a38,
            R.drawable.artboard_emoji_a39,
            R.drawable.artboard_emoji_a40,
            R.drawable.artboard_emoji_a41,
            R.drawable.artboard_emoji_a42,
    };

    /**
     * Sets B to F each hold 14 drawables numbered 01 to 14 in order; index i holds number i+1, so
     * index 0 is b01 and index 13 is b14.
     */
    int[] stickerIconsB = {
            R.drawable.artboard_emoji_b01,
            R.drawable.artboard_emoji_b02,
            R.drawable.artboard_emoji_b03,
            R.drawable.artboard_emoji_b04,
            R.drawable.artboard_emoji_b05,
            R.drawable.artboard_emoji_b06,
            R.drawable.artboard_emoji_b07,
            R.drawable.artboard_emoji_b08,
            R.drawable.artboard_emoji_b09,
            R.drawable.artboard_emoji_b10,
            R.drawable.artboard_emoji_b11,
            R.drawable.artboard_emoji_b12,
            R.drawable.artboard_emoji_b13,
            R.drawable.artboard_emoji_b14,
    };

    /**
     * Fourteen entries, c01 at index 0 to c14 at index 13.
     */
    int[] stickerIconsC = {
            R.drawable.artboard_emoji_c01,
            R.drawable.artboard_emoji_c02,
            R.drawable.artboard_emoji_c03,
            R.drawable.artboard_emoji_c04,
            R.drawable.artboard_emoji_c05,
            R.drawable.artboard_emoji_c06,
            R.drawable.artboard_emoji_c07,
            R.drawable.artboard_emoji_c08,
            R.drawable.artboard_emoji_c09,
            R.drawable.artboard_emoji_c10,
            R.drawable.artboard_emoji_c11,
            R.drawable.artboard_emoji_c12,
            R.drawable.artboard_emoji_c13,
            R.drawable.artboard_emoji_c14,
    };

    /**
     * Fourteen entries, d01 at index 0 to d14 at index 13.
     */
    int[] stickerIconsD = {
            R.drawable.artboard_emoji_d01,
            R.drawable.artboard_emoji_d02,
            R.drawable.artboard_emoji_d03,
            R.drawable.artboard_emoji_d04,
            R.drawable.artboard_emoji_d05,
            R.drawable.artboard_emoji_d06,
            R.drawable.artboard_emoji_d07,
            R.drawable.artboard_emoji_d08,
            R.drawable.artboard_emoji_d09,
            R.drawable.artboard_emoji_d10,
            R.drawable.artboard_emoji_d11,
            R.drawable.artboard_emoji_d12,
            R.drawable.artboard_emoji_d13,
            R.drawable.artboard_emoji_d14,
    };

    /**
     * Fourteen entries, e01 at index 0 to e14 at index 13.
     */
    int[] stickerIconsE = {
            R.drawable.artboard_emoji_e01,
            R.drawable.artboard_emoji_e02,
            R.drawable.artboard_emoji_e03,
            R.drawable.artboard_emoji_e04,
            R.drawable.artboard_emoji_e05,
            R.drawable.artboard_emoji_e06,
            R.drawable.artboard_emoji_e07,
            R.drawable.artboard_emoji_e08,
            R.drawable.artboard_emoji_e09,
            R.drawable.artboard_emoji_e10,
            R.drawable.artboard_emoji_e11,
            R.drawable.artboard_emoji_e12,
            R.drawable.artboard_emoji_e13,
            R.drawable.artboard_emoji_e14,
    };

    /**
     * Fourteen entries, f01 at index 0 to f14 at index 13.
     */
    int[] stickerIconsF = {
            R.drawable.artboard_emoji_f01,
            R.drawable.artboard_emoji_f02,
            R.drawable.artboard_emoji_f03,
            R.drawable.artboard_emoji_f04,
            R.drawable.artboard_emoji_f05,
            R.drawable.artboard_emoji_f06,
            R.drawable.artboard_emoji_f07,
            R.drawable.artboard_emoji_f08,
            R.drawable.artboard_emoji_f09,
            R.drawable.artboard_emoji_f10,
            R.drawable.artboard_emoji_f11,
            R.drawable.artboard_emoji_f12,
            R.drawable.artboard_emoji_f13,
            R.drawable.artboard_emoji_f14,
    };
}
