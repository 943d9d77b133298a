package com.torsavia.aorecorder.common.utils.db.beans;

/**
 * Record of an image the user has seen: file name without extension, time seen in milliseconds as
 * a decimal string and status (1 = filtered out).
 */
public class NewImgBean implements Item {

    private String name;
    private String time;
    private int status;

    public NewImgBean(String name, String time, int status) {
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
}
