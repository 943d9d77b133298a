/*
 * Holds a status code and its time. The static getters read the two values, isFinalState treats
 * statuses 0 and 1 as final, and the b7a argument is not stored.
 */
package unnamed;

/**
 * Pair of Status and Time
 */
public final class StatusTime {
  private final int status;
  private final long time;

  StatusTime(final int status, final long time, final b7a marker) {
    this.status = status;
    this.time = time;
  }

  static int getStatus(StatusTime statusTime) {
    return statusTime.status;
  }

  static long getTime(StatusTime statusTime) {
    return statusTime.time;
  }

  public final boolean isFinalState() {
    return status == 0 || status == 1;
  }
}
