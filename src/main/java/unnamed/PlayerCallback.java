/*
 * Five player notifications: playback state, overlay visibility, visibility with volume and mute,
 * errors with a code, and a synced-state report.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzc;

public interface PlayerCallback {
  void onPlayerStateChanged(boolean isPlaying, int playProgress, String trackId, String title,
      boolean isComplete);

  void onOverlayChanged(zzc overlay, boolean visible);

  void onVisibilityChanged(boolean isVisible, int volume, boolean isMuted);

  void onErrorReported(String error, String details, int errorCode);

  void onStateSynced(boolean isPlaying, int playProgress, String trackId, boolean isComplete);
}
