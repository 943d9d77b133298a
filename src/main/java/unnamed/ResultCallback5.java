/*
 * Forwards the outcome of one ad load to its AdManager. Failures are reported with a description
 * of the error, and a success passes the loaded ad with the stored key; both carry the extra
 * string.
 */
package unnamed;

final class ResultCallback5 extends LoadedAd.LoadCallback {
  final AdManager owner;
  final String key;
  final String extra;

  ResultCallback5(final AdManager owner, final String key, final String extra) {
    this.owner = owner;
    this.key = key;
    this.extra = extra;
  }

  @Override
  public final void onAdFailed(final AdError2 error) {
    AdManager.reportLoadFailure(this.owner, AdManager.describeError(error), extra);
  }

  @Override
  public final void onAdLoaded(final Object o) {
    owner.handleLoadedAd(this.key, (LoadedAd) o, this.extra);
  }
}
