package com.torsavia.aorecorder.common.events;

/**
 * Posted when a recording setting changes, so the shown available record time is worked out again.
 */
public class UpdateRecordAvailableTime {
}
