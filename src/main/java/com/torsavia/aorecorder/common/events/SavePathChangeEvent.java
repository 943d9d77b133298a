package com.torsavia.aorecorder.common.events;

/**
 * Posted on the EventBus after the user picks another save folder.
 */
public class SavePathChangeEvent {
}
