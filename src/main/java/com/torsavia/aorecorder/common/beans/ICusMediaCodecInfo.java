package com.torsavia.aorecorder.common.beans;

/**
 * The encoder chosen for recording.
 */
public interface ICusMediaCodecInfo {
}
