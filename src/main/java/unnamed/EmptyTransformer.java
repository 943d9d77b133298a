/*
 * No-op transformer: a() returns its input unchanged whatever size is asked, so one shared
 * instance serves every type.
 */
package unnamed;

public class EmptyTransformer<T> implements jf3<T> {

    private static final jf3<?> EMPTY = new EmptyTransformer<Object>();

    public static <T> EmptyTransformer<T> empty() {
        return (EmptyTransformer<T>) EMPTY;
    }

    @Override
    public SizedValue<T> a(SizedValue<T> input, int outWidth, int outHeight) {
        return input;
    }

    @Override
    public String getId() {
        return "";
    }
}
