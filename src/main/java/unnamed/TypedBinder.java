/*
 * Self-bounded interface: subscribe takes a class and a consumer of that type or a supertype, and
 * returns the implementing type T.
 */
package unnamed;

public interface TypedBinder<T extends TypedBinder<T>> {
	<U> T subscribe(Class<U> clazz, Consumer3<? super U> consumer);
}
