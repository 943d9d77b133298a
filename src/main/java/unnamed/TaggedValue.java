/*
 * Immutable triple of a value, its TagOwner and a tag string, set once by the constructor.
 */
package unnamed;

public final class TaggedValue {
    public final Object value;
    public final TagOwner owner;
    public final String tag;

    public TaggedValue(Object obj, TagOwner owner, String str) {
        this.value = obj;
        this.owner = owner;
        this.tag = str;
    }
}
