/*
 * A gallery entry for a device audio file that adds an album id, album name and artist, each
 * filled in through its own setter.
 */
package unnamed;

/**
 * An audio file of the device.
 */
public class AudioItem extends GalleryItem {

    private long albumId;
    private String album;
    private String artist;

    public AudioItem() {
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
