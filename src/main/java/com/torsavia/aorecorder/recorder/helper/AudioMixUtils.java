/*
 * Mixes two 16-bit little-endian PCM buffers or scales one, with each volume first clamped to
 * 0..2. The public entry points call AudioJniUtils.init() and use the native routines when
 * AudioJniUtils.mAudioJniLoaded is set. Otherwise they use the Java loops here, which decode bytes
 * to shorts, combine each sample, clamp it and re-encode with shortsToBytes. Any Throwable is
 * recorded through AnalyticsUtils, and the first input comes back unchanged.
 */
package com.torsavia.aorecorder.recorder.helper;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.recorder.jni.AudioJniUtils;

public class AudioMixUtils {

    /**
     * Works on src1.length / 2 samples, so a trailing odd byte is dropped, and src2 must be at
     * least that long or indexing throws (mixTracks catches it). Each sample is scaled by its
     * float volume and truncated toward zero, e.g. 1001 at 0.5 becomes 500.
     */
    private static byte[] mixPcm(byte[] src1, byte[] src2, byte[] emptyData, float volume1, float volume2, boolean checkEmptyData) {
        short[] sShortA = new short[src1.length / 2];

        for (int i = 0; i < sShortA.length; i++) {
            //这里的组合内内存顺序和AUDIO_FORMAT有关
            sShortA[i] = (short) (((src1[i * 2 + 1] & 0xff) << 8) | (src1[i * 2] & 0xff));
        }

        //注意高低位
        short[] sShortB = new short[sShortA.length];

        for (int i = 0; i < sShortB.length; i++) {
            sShortB[i] = (short) (((src2[i * 2 + 1] & 0xff) << 8) | (src2[i * 2] & 0xff));
        }

        short[] mix = new short[sShortA.length];

        boolean isEmptyData = true;

        for (int i = 0; i < mix.length; i++) {
            int a = (int) (sShortA[i] * volume1);
            int b = (int) (sShortB[i] * volume2);
            // Samples of the same sign are blended so the sum stays inside the 16-bit range
            if (a < 0 && b < 0) {
                // Worked example: a = b = -20000 gives 400000000 / -32768 = -12207 after integer
                // division, so sum = -40000 + 12207 = -27793. With volumes up to 2 the inputs
                // reach ±65534, so the product can pass the int range; the long cast keeps it
                // exact.
                int sum = (int) (a + b - (long) a * b / (Short.MIN_VALUE));
                if (sum > 32768) {
                    mix[i] = Short.MAX_VALUE;
                } else if (sum < -32768) {
                    mix[i] = Short.MIN_VALUE;
                } else {
                    mix[i] = (short) sum;
                }
            } else if (a > 0 && b > 0) {
                // Mirror of the negative branch, divided by Short.MAX_VALUE: a = b = 20000 gives
                // 400000000 / 32767 = 12207, so sum = 27793.
                int sum = (int) (a + b - (long) a * b / (Short.MAX_VALUE));
                if (sum > 32767) {
                    mix[i] = Short.MAX_VALUE;
                } else if (sum < -32768) {
                    mix[i] = Short.MIN_VALUE;
                } else {
                    mix[i] = (short) sum;
                }
            } else {
                // With opposite signs or a zero sample, the sum's magnitude never exceeds the
                // larger input, so the samples are added and only clamped.
                int sum = a + b;
                if (sum > 32767) {
                    mix[i] = Short.MAX_VALUE;
                } else if (sum < -32768) {
                    mix[i] = Short.MIN_VALUE;
                } else {
                    mix[i] = (short) sum;
                }
            }
            // When checkEmptyData is true this is skipped, isEmptyData stays true and no unsilence
            // notification is sent.
            if (!checkEmptyData) {
                if (isEmptyData && mix[i] != 0) {
                    isEmptyData = false;
                }
            }
        }
        byte[] out = shortsToBytes(mix);

        if (!isEmptyData) {
            AudioJniUtils.notifyAudioUnSilence();
        }

        return out;
    }

    /**
     * Same decoding and clamping as mixPcm for one track, e.g. sample 20000 at volume 2 becomes
     * 40000 and clamps to 32767.
     */
    private static byte[] applyVolumeToPcm(byte[] src1, byte[] src2, float volume1, boolean checkEmptyData) {
        short[] sShortA = new short[src1.length / 2];

        for (int i = 0; i < sShortA.length; i++) {
            //这里的组合内内存顺序和AUDIO_FORMAT有关
            sShortA[i] = (short) (((src1[i * 2 + 1] & 0xff) << 8) | (src1[i * 2] & 0xff));
        }

        short[] mix = new short[sShortA.length];

        boolean isEmptyData = true;

        for (int i = 0; i < mix.length; i++) {
            int a = (int) (sShortA[i] * volume1);
            //normalize the value
            if (a > 32767) {
                mix[i] = Short.MAX_VALUE;
            } else if (a < -32768) {
                mix[i] = Short.MIN_VALUE;
            } else {
                mix[i] = (short) a;
            }
            if (!checkEmptyData) {
                if (isEmptyData && mix[i] != 0) {
                    isEmptyData = false;
                }
            }
        }
        byte[] out = shortsToBytes(mix);

        if (!isEmptyData) {
            AudioJniUtils.notifyAudioUnSilence();
        }

        return out;
    }

    /**
     * Only audioList[0] and audioList[1] are mixed, with volumeLevel1 on the first and
     * volumeLevel2 on the second, and further entries are ignored. A null or empty list yields
     * null. A single entry is returned as is, with no volume applied.
     */
    public static byte[] mixTracks(byte[][] audioList, float volumeLevel1, float volumeLevel2, boolean checkEmptyData) {
        if (audioList == null || audioList.length == 0) {
            return null;
        }
        AudioJniUtils.init();

        volumeLevel1 = clampVolume(volumeLevel1);
        volumeLevel2 = clampVolume(volumeLevel2);
        byte[] emptyData = audioList[0];
        if (audioList.length == 1) {
            return emptyData;
        }
        try {
            if (!AudioJniUtils.mAudioJniLoaded) {
                return mixPcm(audioList[0], audioList[1], emptyData, volumeLevel1, volumeLevel2, checkEmptyData);
            }

            return AudioJniUtils.audioMix(audioList[0], audioList[1], emptyData, volumeLevel1, volumeLevel2, checkEmptyData);
        } catch (Throwable e) {
            AnalyticsUtils.recordException(e);
            e.printStackTrace();
        }
        return emptyData;
    }

    /**
     * Returns null for null or empty input; if scaling throws, the input array itself is returned.
     */
    public static byte[] changeVolume(byte[] audioData, float volumeLevel1, boolean checkEmptyData) {
        if (audioData == null || audioData.length == 0) {
            return null;
        }
        AudioJniUtils.init();

        final byte[] emptyData = audioData;

        volumeLevel1 = clampVolume(volumeLevel1);
        try {
            if (!AudioJniUtils.mAudioJniLoaded) {
                return applyVolumeToPcm(audioData, audioData, volumeLevel1, checkEmptyData);
            }

            return AudioJniUtils.audioVolumeChange(audioData, emptyData, volumeLevel1, checkEmptyData);
        } catch (Throwable e) {
            AnalyticsUtils.recordException(e);
            e.printStackTrace();
        }
        return emptyData;
    }

    /**
     * Inverse of the decoding loops: the low byte goes at the even index and the high byte at the
     * odd one, e.g. 0x1234 becomes {0x34, 0x12} and -1 becomes {0xFF, 0xFF}.
     */
    public static byte[] shortsToBytes(short[] data) {
        int size = data.length;
        byte[] bytes = new byte[size * 2];

        for (int i = 0; i < size; i++) {
            bytes[i * 2 + 1] = (byte) ((data[i] & 0xff00) >> 8);

            bytes[i * 2] = (byte) (data[i] & 0x00ff);
        }

        return bytes;
    }

    /**
     * Limits volume to 0..2, e.g. 2.5 becomes 2 and -0.3 becomes 0. NaN fails both comparisons and
     * is returned unchanged.
     */
    private static float clampVolume(float volume) {
        if (volume < 0f) {
            return 0f;
        }
        if (volume > 2f) {
            return 2f;
        }
        return volume;
    }


}
