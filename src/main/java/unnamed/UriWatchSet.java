/*
 * Set of URI entries, each flagged recursive or not, compared by value. Two sets are equal when
 * they hold equal entries. Adding the same URI with the same flag twice keeps one entry, while the
 * same URI with both flags gives two entries.
 */
package unnamed;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class UriWatchSet {
  private final Set<Entry> entries = new HashSet<>();

  public void addEntry(Uri uri, boolean recursive) {
    Entry entry = new Entry(uri, recursive);
    entries.add(entry);
  }

  /**
   * Returns the live backing set, so changes made through it alter this object's contents,
   * equality and hash code.
   */
  public Set<Entry> getEntries() {
    return entries;
  }

  public int size() {
    return entries.size();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || UriWatchSet.class != o.getClass()) {
      return false;
    }
    UriWatchSet that = (UriWatchSet) o;
    return entries.equals(that.entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }

  public static final class Entry {
    private final Uri uri;
    private final boolean recursive;

    Entry(Uri uri, boolean recursive) {
      this.uri = uri;
      this.recursive = recursive;
    }

    public Uri getUri() {
      return uri;
    }

    public boolean isRecursive() {
      return recursive;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || Entry.class != o.getClass()) {
        return false;
      }
      Entry entry = (Entry) o;
      // uri must be non-null, since it is dereferenced here and in hashCode.
      return recursive == entry.recursive && uri.equals(entry.uri);
    }

    @Override
    public int hashCode() {
      int result = uri.hashCode();
      // Example: for a URI whose hash is h, the recursive entry hashes to 31*h+1 and the
      // non-recursive one to 31*h.
      result = 31 * result + (recursive ? 1 : 0);
      return result;
    }
  }
}
