package com.torsavia.aorecorder.common.utils.db.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Record of a video the user has seen: file name without extension, time seen in milliseconds as
 * a decimal string, status (1 = filtered out) and the time marks set while recording.
 */
public class NewVideoBean implements Item {

    private String name;
    private String time;
    private int status;
    private List<Integer> timeMarks = new ArrayList<>();

    public NewVideoBean(String name, String time, int status) {
        this.name = name;
        this.time = time;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public List<Integer> getTimeMarks() {
        return timeMarks;
    }

    public void setTimeMarks(List<Integer> timeMarks) {
        this.timeMarks = timeMarks;
    }
}
