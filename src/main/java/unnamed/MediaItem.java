/*
 * Immutable media description whose equality and hash depend only on uri, streamKeys and
 * subtitles. The constructor keeps just the uri, the list and the item list from its arguments,
 * leaves mediaId, mediaTitle and tag null, and builds deprecatedList from the subtitle entries.
 * CREATOR is taken from MediaItemCreator.INSTANCE.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public final class MediaItem {

    /**
     * Base-36 strings of 0 to 6, i.e. the one-character keys "0" through "6".
     */
    private static final String FIELD_INDEX_0 = Integer.toString(0, 36);
    private static final String FIELD_INDEX_1 = Integer.toString(1, 36);
    private static final String FIELD_INDEX_2 = Integer.toString(2, 36);
    private static final String FIELD_INDEX_3 = Integer.toString(3, 36);
    private static final String FIELD_INDEX_4 = Integer.toString(4, 36);
    private static final String FIELD_INDEX_5 = Integer.toString(5, 36);
    private static final String FIELD_INDEX_6 = Integer.toString(6, 36);
    public final Object tag;
    public final Uri uri;
    @Deprecated
    public final List deprecatedList;
    public final String mediaId;
    public final ImmutableItemList subtitles;
    public final List streamKeys;
    public final String mediaTitle;

    public final static ItemCreator CREATOR = MediaItemCreator.INSTANCE;

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        final MediaItem mediaItem = (MediaItem) obj;
        return uri.equals(mediaItem.uri) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && streamKeys.equals(mediaItem.streamKeys) && ObjectUtils.equal(null, null) && subtitles.equals(mediaItem.subtitles) && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Polynomial hash using 923521 = 31^4 and 961 = 31^2; int overflow wraps silently.
        return ((uri.hashCode() * 923521 + streamKeys.hashCode()) * 961 + subtitles.hashCode()) * 31;
    }

    /**
     * itemList must be non-null since its size is read here, and uri must be non-null for equals
     * and hashCode.
     */
    MediaItem(final Uri uri, final String str, final MediaConfiguration configuration, final MediaExtras extras, final List list, final String str2, final ImmutableItemList itemList, final Object o, final MediaParams params) {
        this.uri = uri;
        this.mediaId = null;
        this.streamKeys = list;
        this.mediaTitle = null;
        this.subtitles = itemList;
        final ImmutableItemListBuilder listBuilder = new ImmutableItemListBuilder();
        // Each entry is cast to SubtitleEntry, so any other element type throws ClassCastException
        // here.
        for (int i = 0; i < itemList.size(); i++) {
            listBuilder.add((SubtitleEntry) itemList.get(i));
        }
        this.deprecatedList = listBuilder.j();
        this.tag = null;
    }
}
