/*
 * Turns the system's screen-on, screen-off and unlock broadcasts into calls on one registered
 * ScreenStateListener. The first getInstance call registers a receiver on the context from
 * Common.getContext(); the receiver is a static class that reads the static listener field, so it
 * needs no reference to the instance. release unregisters the receiver and clears both the
 * instance and the listener, so a later getInstance registers a fresh receiver and the listener
 * has to be set again.
 */
package com.torsavia.aorecorder.common.utils.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torsavia.aorecorder.common.utils.Common;

public class ScreenListener {
    private static volatile ScreenListener instance;
    /**
     * Static so the static receiver class can reach it; volatile so a listener set on one thread
     * is seen by the receiver.
     */
    private static volatile ScreenStateListener stateListener;

    private ScreenBroadcastReceiver screenReceiver; // 屏幕广播接收者

    /**
     * 单例模式，私有化构造函数
     */
    private ScreenListener() {
        screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        Common.getContext().registerReceiver(screenReceiver, intentFilter);// 注册屏幕广播接收者
    }

    /**
     * 获取ScreenListener实例
     *
     * @return ScreenListener实例
     */
    public static ScreenListener getInstance() {
        if (null == instance) {
            synchronized (ScreenListener.class) {
                if (null == instance) {
                    instance = new ScreenListener();
                }
            }
        }
        return instance;
    }

    /**
     * 设置屏幕状态监听
     */
    public void setScreenStateListener(ScreenStateListener screenStateListener) {
        // A null argument is ignored, so this cannot detach a listener; release clears it instead.
        if (null != screenStateListener) {
            ScreenListener.stateListener = null;
            ScreenListener.stateListener = screenStateListener;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The null check turns a second release into a no-op, instead of unregistering twice,
        // which would throw.
        if (null != screenReceiver) {
            Common.getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
            instance = null;
            stateListener = null;
        }
    }

    /**
     * 屏幕广播接收者
     */
    public static class ScreenBroadcastReceiver extends BroadcastReceiver {

        public ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                // The listener is checked at call time, so broadcasts that arrive before one is
                // set are dropped.
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                    if (stateListener != null) {
                        stateListener.onScreenOn();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                    if (stateListener != null) {
                        String msg = "ACTION_SCREEN_OFF mScreenStateListener =" + stateListener;
                        stateListener.onScreenOff();
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                    if (stateListener != null) {
                        stateListener.onUserPresent();
                    }
                }
            }
        }

    }

    /**
     * 屏幕状态监听器
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
