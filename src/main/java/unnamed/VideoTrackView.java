package unnamed;

import android.os.Bundle;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The track panel (VideoTrackFragment) as its presenter drives it. It also takes the answer to its
 * microphone request (PermissionUtils.handleResult): granted starts recording, refused offers the
 * app's settings after an earlier refusal.
 */
public interface VideoTrackView extends ClipEditView, MvpView<VideoTrackPresenter>, EasyPermissions.PermissionCallbacks {
    /** Shows the track panel with a fade-in. */
    void runFadeInAnimation();

    /** Fades the track panel out and hides it. */
    void runFadeOutAnimation();

    void setTrackVisible(boolean visible);

    /** The timeline's clip and the offset in it under the play head, or null. */
    TimeRange getUsInfo();

    /** Whether closing the panel animates it out. */
    void setExitAnimationEnabled(boolean enabled);

    void setPlayheadPosition(long us);

    /** Opens the audio clip's edit panel (trim, or volume and fade) with the given arguments. */
    void showAudioEdit(Bundle args);

    /** Opens the clip picker to add media. */
    void showAddPanel();

    /** Opens the voice-over recorder at the play head. */
    void showAudioRecord();

    void pauseTimeline();

    void setPlayButtonIcon(int resId);

    void refreshTrackView();

    /** Enables the add buttons (a free track slot) and the ones that need the play head in a clip. */
    void setToolsEnabled(boolean fullEnabled, boolean secondaryEnabled);

    /** Enables the selected clip's tools: all with a selection, split only with the play head inside it. */
    void updateToolbarState(boolean enabled, boolean canModify, boolean canEdit);

    /** Enables the split button. */
    void setSecondaryEnabled(boolean enabled);

    void setPanelOpen(boolean isOpen);

    /** Picks a file from the device to add as music (the music and effect tabs). */
    void openVideoPicker(Bundle args);

    boolean isShowing(Class fragment);

    void showDialog(Class fragment);
}
