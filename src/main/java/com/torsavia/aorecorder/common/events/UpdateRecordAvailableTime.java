package com.torsavia.aorecorder.common.events;

/**
 * Posted when a recording setting changed, so the recordable-time estimate is worked out again.
 */
public class UpdateRecordAvailableTime {
}
