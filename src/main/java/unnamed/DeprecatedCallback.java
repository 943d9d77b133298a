/*
 * Deprecated interface that declares a single no-argument callback method, onCompleted.
 */
package unnamed;

@Deprecated
public interface DeprecatedCallback {
  void onCompleted();
}
