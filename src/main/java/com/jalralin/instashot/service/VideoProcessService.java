package com.jalralin.instashot.service;

import android.app.Service;

import unnamed.VideoServiceDelegate;

/**
 * The save service. It runs in a process of its own so that a save goes on when the editor is
 * closed, and saves through the hardware encoder path.
 */
public class VideoProcessService extends BaseVideoService {
    @Override
    VideoServiceDelegate createDelegate(Service service) {
        return new HardwareVideoSaveHandler(service);
    }
}
