/*
 * Walks a StringValue one UTF-16 char at a time and wraps each char in a new single-character
 * StringValue, so a surrogate pair yields two elements. The length is read again from
 * StringValue.rawString on every call.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class StringCharIterator implements Iterator {
  final StringValue source;
  private int index;

  StringCharIterator(StringValue source) {
    this.source = source;
    this.index = 0;
  }

  @Override
  public final boolean hasNext() {
    return index < StringValue.rawString(this.source).length();
  }

  @Override
  public final Object next() {
    int index = this.index;
    StringValue source = this.source;
    if (index >= StringValue.rawString(source).length()) {
      throw new NoSuchElementException();
    }
    String bytes = StringValue.rawString(source);
    // The index advances only after the bounds check passes, so a next call that throws leaves the
    // position unchanged.
    this.index = index + 1;
    String valueString = String.valueOf(bytes.charAt(index));
    return new StringValue(valueString);
  }
}
