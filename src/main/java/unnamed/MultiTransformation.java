/*
 * Chains several transformations, feeding each one's output into the next and returning the last
 * result. Its id is the concatenation of every member's id, built once and then cached.
 * Intermediate resources are recycled along the way, but the caller's original resource is never
 * recycled here.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MultiTransformation<T> implements Transformation<T> {
    private String cachedId;
    private final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // An empty array is rejected, so the chain always has at least one step.
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        } else {
            this.transformations = Arrays.asList(transformations);
        }
    }

    @Override
    public String getId() {
        if (this.cachedId == null) {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = this.transformations.iterator();

            while (iterator.hasNext()) {
                Transformation<T> transformation = (Transformation)iterator.next();
                sb.append(transformation.getId());
            }

            this.cachedId = sb.toString();
        }

        return this.cachedId;
    }

    @Override
    public SizedValue<T> transform(SizedValue<T> resource, int outWidth, int outHeight) {
        // previous starts as the input, so the recycle check below never releases the caller's
        // resource. A step that returns its input unchanged keeps that resource alive.
        SizedValue previous = resource;
        Iterator iterator = this.transformations.iterator();

        while (iterator.hasNext()) {
            Transformation<T> transformation = (Transformation)iterator.next();
            SizedValue transformed = transformation.transform(previous, outWidth, outHeight);
            // Intermediate results are released once the next step produced a different one.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }

            previous = transformed;
        }

        return previous;
    }
}
