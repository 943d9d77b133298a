/*
 * Stateless singleton whose convert returns its argument cast to ListenableFuture. null passes
 * through, and any other type fails with ClassCastException.
 */
package unnamed;

public final class PassThroughConverter implements Converter2 {
	public static final PassThroughConverter INSTANCE = new PassThroughConverter();

	private PassThroughConverter() {
	}

	@Override
	public final ListenableFuture convert(Object value) {
		return (ListenableFuture)value;
	}
}
