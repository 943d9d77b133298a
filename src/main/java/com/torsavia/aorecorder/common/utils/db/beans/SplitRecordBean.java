/*
 * Holds one split record's name, path and index, plus an optional base name and split id, as a
 * mutable bean usable wherever an Item is expected.
 */
package com.torsavia.aorecorder.common.utils.db.beans;

public class SplitRecordBean implements Item{

    private int index;
    private String path;
    private String name;
    private String baseName;
    /**
     * Both baseName and splitId stay null until their setters are called, since the constructor
     * sets only name, path and index.
     */
    private String splitId;

    public SplitRecordBean(String name, String path, int index) {
        this.name = name;
        this.path = path;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getSplitId() {
        return splitId;
    }

    public void setSplitId(String splitId) {
        this.splitId = splitId;
    }
}
