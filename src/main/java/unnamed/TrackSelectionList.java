/*
 * Immutable list of track groups with value equality, plus a check for whether any selected group
 * has a given type.
 */
package unnamed;

import java.util.List;

public final class TrackSelectionList {
    /**
     * Integer.toString(0, 36) is the string "0".
     */
    private static final String FIELD_TRACKS = Integer.toString(0, 36);
    public static final TrackSelectionList EMPTY = new TrackSelectionList(ImmutableListBase.of());
    public static final BundleCreator CREATOR = TrackSelectionListBundler.CREATOR;
    private final ImmutableListBase tracks;

    public TrackSelectionList(List list) {
        this.tracks = ImmutableListBase.copyOf(list);
    }

    public final ImmutableListBase getTracks() {
        return this.tracks;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly this class, not a subclass, and then defers to the equality of the two
        // track lists.
        if (obj != null && TrackSelectionList.class == obj.getClass()) {
            return this.tracks.equals(((TrackSelectionList) obj).tracks);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.tracks.hashCode();
    }

    /**
     * Returns true as soon as one group is both selected and of type i; an empty list returns
     * false.
     */
    public final boolean hasTrackType(int i) {
        for (int i2 = 0; i2 < this.tracks.size(); i2++) {
            TrackGroupInfo group = (TrackGroupInfo) this.tracks.get(i2);
            if (group.isSelected() && group.getType() == i) {
                return true;
            }
        }
        return false;
    }
}
