/*
 * Abstract sheet base built only through the marker-taking public constructor.
 */
package unnamed;

public abstract class BaseSheet extends SheetBase implements UpdateScheduler {
    private BaseSheet() {
    }

    public BaseSheet(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
