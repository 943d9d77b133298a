/*
 * These are the calls that other modules make on the floating service through the route provider:
 * start it, send commands or actions, and read its start time.
 */
package com.torsavia.aorecorder.common.services.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route provider (/home/fshelper) through which other modules drive FloatingService.
 */
public interface IFloatingServiceController extends IProvider {
    void start(Context context, String action, int errorCode);

    long getStartTime();

    void handleAction(Context context, String action);

    void sendCommand(Context context, String action, int errorCode);
}
