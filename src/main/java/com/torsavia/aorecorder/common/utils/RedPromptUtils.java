/*
 * Holds four red-dot prompt flags in one process-wide instance and mirrors them into the
 * "ao_recorder_part1" preferences. loadFromPrefs fills the fields, and each setter updates both
 * its field and its stored key. The getters read only the fields, so they return false until
 * loadFromPrefs has run.
 */
package com.torsavia.aorecorder.common.utils;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

public class RedPromptUtils {

    private boolean artRedDot = false;
    private boolean artAppRedDot = false;
    private boolean artTwRedDot= false;
    private boolean homeToolsRedDot = false;

    /**
     * The holder class creates the instance on first use; class initialisation makes that
     * thread-safe without locks.
     */
    public static RedPromptUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadFromPrefs() {
        // Each key defaults to true, so a dot counts as pending until a setter stores false for
        // it.
        artRedDot = SPUtils.getBoolean("ao_recorder_part1", "art_prompt_reddot", true);
        artAppRedDot = SPUtils.getBoolean("ao_recorder_part1", "art_prompt_reddot_app", true);
        artTwRedDot = SPUtils.getBoolean("ao_recorder_part1", "art_prompt_reddot_tw", true);
        homeToolsRedDot = SPUtils.getBoolean("ao_recorder_part1", "home_tools_prompt_reddot", true);
    }

    public boolean isArtAppRedDot() {
        return artAppRedDot;
    }

    public boolean isArtRedDot() {
        return artRedDot;
    }

    public boolean isHomeToolsRedDot() {
        return homeToolsRedDot;
    }

    public boolean isArtTwRedDot() {
        return artTwRedDot;
    }

    public void setArtAppRedDot(boolean artAppRedDot) {
        this.artAppRedDot = artAppRedDot;
        // Written straight through, so the value survives restarts once loadFromPrefs reads it
        // back.
        SPUtils.putBoolean("ao_recorder_part1", "art_prompt_reddot_app", artAppRedDot);
    }

    public void setArtRedDot(boolean artRedDot) {
        this.artRedDot = artRedDot;
        SPUtils.putBoolean("ao_recorder_part1", "art_prompt_reddot", artRedDot);
    }

    public void setHomeToolsRedDot(boolean homeToolsRedDot) {
        this.homeToolsRedDot = homeToolsRedDot;
        SPUtils.putBoolean("ao_recorder_part1", "home_tools_prompt_reddot", homeToolsRedDot);
    }

    public void setArtTwRedDot(boolean artTwRedDot) {
        this.artTwRedDot = artTwRedDot;
        SPUtils.putBoolean("ao_recorder_part1", "art_prompt_reddot_tw", artTwRedDot);
    }


    public static class InstanceHolder {
        private static final RedPromptUtils INSTANCE = new RedPromptUtils();
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private RedPromptUtils() {

    }
}
