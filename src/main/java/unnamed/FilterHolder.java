/*
 * Adapts any Filterable to FilterHolder: an existing FilterHolder is returned as it is, and
 * anything else is wrapped in a ForwardingFilterHolder.
 */
package unnamed;

public class FilterHolder extends BaseFilter {

    FilterHolder() {}

    public static FilterHolder wrap(Filterable f) {
        if (f instanceof FilterHolder) {
            return (FilterHolder) f;
        } else {
            return new ForwardingFilterHolder(f);
        }
    }
}
