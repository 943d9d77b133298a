/*
 * Wraps one MediaMuxer and forwards each call to it. Calls go in this order: addTrack for each
 * track, then start, writeSampleData, stop and release. The Uri constructor opens a file
 * descriptor that this object owns and closes in release.
 */
package com.torsavia.aorecorder.recorder.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsavia.aorecorder.common.utils.Common;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MP4 muxer of a recording, opened on a file path or, where the path cannot be written
 * directly, on a content Uri.
 */
public class MediaMuxerProxy {

    private final MediaMuxer muxer;
    private ParcelFileDescriptor descriptor;

    public MediaMuxerProxy(String path, int format) throws IOException {
        muxer = new MediaMuxer(path, format);
    }

    public MediaMuxerProxy(Uri uri, int format) throws IOException {
        // The muxer writes the file through this descriptor, so it stays open until release and is
        // opened for reading and writing.
        descriptor = Common.getContext().getContentResolver().openFileDescriptor(uri, "rw");
        muxer = new MediaMuxer(descriptor.getFileDescriptor(), format);
    }

    public int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    public void start() {
        muxer.start();
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

    public void stop() {
        muxer.stop();
    }

    public void release() {
        // The muxer is released before the descriptor it writes through is closed.
        muxer.release();
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            descriptor = null;
        }
    }
}
