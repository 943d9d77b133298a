package com.torsavia.adcool.util;

/**
 * A web page's script bridge that is paused while a full-screen ad covers it.
 */
public interface WebViewJsInterface {
    void resume();

    void pause();
}
