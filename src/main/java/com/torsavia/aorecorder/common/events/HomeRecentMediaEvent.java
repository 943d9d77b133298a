package com.torsavia.aorecorder.common.events;

/**
 * The newest recording or screenshot, for the record tab's recent tile: a is the media type (2 for
 * an image), b the path, c the last-modified time, d the name, e whether the tile is to be hidden.
 * An event of (-1, "", -1, "", true) clears the tile.
 */
public class HomeRecentMediaEvent {
    public int a;
    public String b;
    public long c;
    public String d;
    public boolean e;

    public HomeRecentMediaEvent(int a, String b, long c, String d, boolean e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
