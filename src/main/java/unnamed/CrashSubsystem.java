/*
 * Marker interface that extends AdBase without adding any members.
 */
package unnamed;

public interface CrashSubsystem extends AdBase {

}
