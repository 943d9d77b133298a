/*
 * Session object that owns only its session id and forwards everything else. Saving, restoring,
 * bundle handling and closing go to the adapter, descriptive getters read the metadata, and
 * getWrappedRequest passes the adapter to ActivityNames.wrap.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public final class ReportingSession extends SessionBase {
  private final String sessionId;
  private final SessionAdapter adapter;
  private final SessionMetadata metadata;

  public ReportingSession(String sessionId, SessionAdapter adapter, SessionMetadata metadata) {
    this.sessionId = sessionId;
    this.adapter = adapter;
    this.metadata = metadata;
  }

  @Override
  public final void onSave(Bundle bundle) { this.adapter.onSave(bundle); }

  @Override
  public final void onRestore(Bundle bundle) { this.adapter.onRestore(bundle); }

  @Override
  public final Bundle getExtras() { return this.metadata.getExtras(); }

  @Override
  public final ConfigInfo getConfig() { return this.metadata.getConfig(); }

  @Override
  public final VideoSource getSource() { return this.metadata.getSource(); }

  @Override
  public final Request getRequest() { return this.metadata.getRequest(); }

  @Override
  public final String getName() { return this.metadata.getName(); }

  @Override
  public final String getTag() { return this.metadata.getTag(); }

  @Override
  public final Request getWrappedRequest() { return ActivityNames.wrap(this.adapter); }

  @Override
  public final SessionInfo getInfo() { return this.metadata.getInfo(); }

  /**
   * Read from metadata, so it can differ from getSessionId, which returns the id passed to the
   * constructor.
   */
  @Override
  public final String getId() { return this.metadata.getId(); }

  @Override
  public final boolean handleBundle(Bundle extras) { return this.adapter.handleBundle(extras); }

  @Override
  public final String getType() { return this.metadata.getType(); }

  @Override
  public final String getSessionId() { return this.sessionId; }

  @Override
  public final void close() { this.adapter.close(); }

  @Override
  public final List getItems() { return this.metadata.getItems(); }
}
