package com.torsavia.aorecorder.common.events;

/**
 * The newest recording or screenshot, for the record tab's recent tile: its media type (2 for an
 * image), path, last-modified time and name, and whether the tile is to be hidden.
 * An event of (-1, "", -1, "", true) clears the tile.
 */
public class HomeRecentMediaEvent {
    public int mediaType;
    public String path;
    public long lastModified;
    public String name;
    public boolean hidden;

    public HomeRecentMediaEvent(int mediaType, String path, long lastModified, String name, boolean hidden) {
        this.mediaType = mediaType;
        this.path = path;
        this.lastModified = lastModified;
        this.name = name;
        this.hidden = hidden;
    }
}
