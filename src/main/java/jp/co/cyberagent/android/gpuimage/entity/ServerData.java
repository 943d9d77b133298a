package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

/**
 * One downloadable material file: its type (the server folder it lives in), its id on the
 * server, its expected length in bytes and the last download progress shown for it.
 */
@Keep
public class ServerData {
    public byte type;
    public String serverID;
    public long length;
    public int progress;

    public ServerData() {
    }

    public ServerData(byte type, String serverID, long length) {
        this.type = type;
        this.serverID = serverID;
        this.length = length;
    }

    @Override
    public String toString() {
        return "ServerData{type=" + type + ", serverID='" + serverID + "', length=" + length + '}';
    }
}
