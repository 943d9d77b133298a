/*
 * Indexed item lookup with per-index track start and end, plus source information.
 */
package unnamed;

public interface ItemSource {
    int getSize();

    ItemCriteria getItemAt(int index);

    int getTrackStart(int index);

    int getTrackEnd(int index);

    SourceInfo getSourceInfo();
}
