/*
 * A test harness that resets the app's singleton managers, fakes a recording through Robolectric's
 * media shadows, hands it to GuideManager, and builds VideoEditActivity from the intent that call
 * starts. Tests call open in setUp and close in tearDown. Between those, menu, click and
 * clickLabel press a view and then run the main looper, while idle and idleUntil let posted tasks
 * and worker threads finish. find walks the shown view tree so the helpers can reach views that
 * are not looked up by id.
 */
package com.jalralin.graphicproc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.instashot.VideoEditActivity;
import com.torsavia.aorecorder.common.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AudioClipManager;
import unnamed.BackForwardManager;
import unnamed.ClipManager;
import unnamed.EffectClipManager;
import unnamed.GraphicsManager;
import unnamed.GuideManager;
import unnamed.PipClipManager;
import unnamed.PlayerManager;

/** The video editor opened on a recording, as the recorder's player hands it on, for the overlay jobs. */
public class OverlayEditor {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<VideoEditActivity> controller;
    public VideoEditActivity activity;

    public OverlayEditor open() throws Exception {
        // Routes Robolectric's log to standard output only when that system property is set.
        org.robolectric.shadows.ShadowLog.stream = System.getProperty("ed15.log") != null ? System.out : null;
        Common.init(app);
        ARouter.init(app);
        // Clears the EventBus main-thread poster's active flag, which an earlier test may have
        // left set; while it stays set, new main-thread events are only queued and never
        // scheduled.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        // PlayerManager is a process-wide singleton, so any player from an earlier test is dropped
        // here.
        PlayerManager.getInstance().player = null;
        // each test's clock starts again: the menu's double-tap guard forgets the last test's taps
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(unnamed.ClickThrottle.class, "lastClicks")).clear();
        // These managers also outlive a test, so releasing them keeps clips, audio, effects and
        // items from earlier runs out of this one.
        ClipManager.getInstance(app).release();
        AudioClipManager.getInstance(app).release();
        PipClipManager.getInstance(app).release();
        EffectClipManager.getInstance(app).release();
        GraphicsManager.getInstance(app).removeAllItems();
        File video = recording("AXRecorder_overlay.mp4", 6000);
        GuideManager.getInstance().open(app, video.getPath(), false);
        // GuideManager.open starts the editor by intent; the shadow records that intent instead of
        // launching it, and buildActivity replays it so the activity gets the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        activity = controller.get();
        // Clips load asynchronously, so open returns once at least one clip is present, or once
        // idleUntil's time runs out.
        idleUntil(() -> ClipManager.getInstance(app).getClipCount() > 0);
        return this;
    }

    public void close() {
        // Null when open failed before the activity was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A 720x1280 recording with sound of durationMs, as the media stack knows it. */
    File recording(String name, long durationMs) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only zero bytes; the shadows below supply every track format and
            // metadata value, keyed by this path.
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // MediaFormat durations are in microseconds, so 6000 ms becomes 6,000,000.
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, video, new byte[512]);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        ShadowMediaExtractor.addTrack(source, audio, new byte[512]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        return file;
    }

    /** Runs the main looper while work goes on in other threads, until done or 3 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 150 rounds of a 20 ms sleep plus 20 ms of looper time, about 3 s in all.
        // The sleep lets worker threads progress, and the idle runs what they posted.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // A last 100 ms runs whatever the final round posted. This happens whether done was true
        // at once or the loop gave up, and nothing fails here: callers assert afterwards.
        idle(100);
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sticker in the menu, the emoji tab, a tap on its first emoji: the emoji item placed over the video. */
    public com.jalralin.graphicproc.graphicsitems.GraphicItem addEmoji() throws Exception {
        menu(5);
        androidx.viewpager.widget.ViewPager pages = activity.findViewById(unnamed.R.id.sticker_viewPager);
        // Page 1 is the emoji tab; passing false skips the page animation.
        pages.setCurrentItem(1, false);
        idleUntil(() -> emoji(pages) != null);
        emoji(pages).performClick();
        idleUntil(() -> items().getStickerCount() == 1);
        // Relies on the newly added emoji being the manager's current item.
        return items().getCurrentItem();
    }

    /** The emoji tab's first emoji under root, once its list is shown. */
    public static View emoji(View root) {
        View list = find(root, v -> v instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.torsavia.aorecorder.artboard.sticker.adapter.EmojiAdapter);
        // Null until the emoji adapter's list is shown. The first shown clickable ImageView under
        // it is taken as the first emoji.
        return list == null ? null : find(list, v -> v instanceof android.widget.ImageView && v.hasOnClickListeners());
    }

    /** Presses the main menu's button for the action id. */
    public void menu(int actionId) {
        ViewGroup menu = activity.findViewById(unnamed.R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            // Buttons are matched by a tag holding the Integer action id; this equals call also
            // handles a null tag or a tag of another type.
            if (Integer.valueOf(actionId).equals(button.getTag())) {
                button.performClick();
                idle(500);
                return;
            }
        }
        // Fails the test when no menu child carries that tag.
        throw new AssertionError("no menu button " + actionId);
    }

    public void click(int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle(500);
    }

    /** Presses the shown button whose label reads text (the items track's buttons: their label under their icon). */
    public void clickLabel(String text) {
        View label = find(activity.getWindow().getDecorView(), v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
        if (label == null) throw new AssertionError("no button " + text);
        (label.hasOnClickListeners() ? label : (View) label.getParent()).performClick();
        idle(500);
    }

    /** The first shown view under root that matches, depth first. */
    public static View find(View root, java.util.function.Predicate<View> match) {
        // Hidden views are still descended into, but a view matches only if isShown, which
        // requires it and every ancestor to be visible and attached.
        if (root.isShown() && match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> type) {
        // Looks the fragment up with the class's full name as its tag, so a fragment added under
        // any other tag comes back as null.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    public GraphicsManager items() {
        return GraphicsManager.getInstance(app);
    }

    public BackForwardManager history() {
        return BackForwardManager.getInstance();
    }
}
