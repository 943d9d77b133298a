/*
 * When a view attaches, resolves the stored key, value and options against that view through the
 * host's sink and emits the result to mSink. Destroy and detach do nothing.
 */
package unnamed;

import android.view.View;

final class ViewClickHandler implements ViewAttachListener {
  final CustomRenderHandler mHost;
  final Observable2 mSink;
  final ResultPair mKey;
  final ResolveOptions mValue;
  final DelegatingListener mOptions;

  ViewClickHandler(CustomRenderHandler host, Observable2 sink, ResultPair key, ResolveOptions value, DelegatingListener options) {
    this.mHost = host;
    this.mSink = sink;
    this.mKey = key;
    this.mValue = value;
    this.mOptions = options;
  }

  @Override
  public final void onDestroy() {
  }

  @Override
  public final void onViewAttached(View paramView) {
    this.mSink.emit(CustomRenderHandler.getSink(this.mHost).resolve(this.mKey, this.mValue, paramView, this.mOptions));
  }

  @Override
  public final void onViewDetached() {
  }
}
