/*
 * Immutable string wrapper whose toString encloses the value in angle brackets.
 */
package unnamed;

/**
 * 标签
 */
public final class AngleTag {
    public final String value;

    public AngleTag(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "<" + this.value + ">";
    }

}
