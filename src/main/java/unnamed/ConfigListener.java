package unnamed;

import com.jalralin.instashot.remote.BaseRemoteConfig;

/** Told when a remote config source finished fetching. */
public interface ConfigListener {
    void onComplete(BaseRemoteConfig config, boolean success, boolean fromCache);
}
