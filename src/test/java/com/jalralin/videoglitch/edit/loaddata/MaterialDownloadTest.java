/*
 * Robolectric tests that open VideoEditActivity on a fake four-second video and fetch materials
 * from a local MaterialServer. The server serves stub files from a temporary folder, and the app's
 * server URL preference is pointed at it. setUp clears every singleton and static leftover by
 * reflection, so each test builds fresh managers; tearDown destroys the activity and stops the
 * server. Tests drive menus, panels or DataLoader directly, then poll with waitFor, because
 * downloads finish off the main thread and post back to a paused main looper. In these tests a
 * download state of 1 follows a finished fetch and 3 a failed one.
 */
package com.jalralin.videoglitch.edit.loaddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.videoglitch.edit.bean.MusicData;
import com.torsavia.aorecorder.common.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;
import materialserver.MaterialServer;
import materialserver.StubMaterials;
import unnamed.AppPreferences;
import unnamed.DownloadListener;
import unnamed.DownloadStateManager;
import unnamed.EffectBitmapLoader;
import unnamed.ServerPaths;
import unnamed.ServerUrls;

/**
 * The editor's material downloads from the local material server (stubs/materialserver), each
 * from the panel of VideoEditActivity that asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    /**
     * JUnit deletes this folder after each test, so the served material root never carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * The served root is kept so tests that stop the server can start a new one on the same files.
     */
    private File serverRoot;
    /**
     * Replaced, not reused, when a test restarts the server, so tearDown always stops the latest
     * instance.
     */
    private MaterialServer server;
    /**
     * Stays null until openEditor runs; tearDown checks for that.
     */
    private org.robolectric.android.controller.ActivityController<VideoEditActivity> editor;

    /**
     * The order matters: singletons are cleared before the server and activity exist, so the next
     * getInstance call builds them against this test's state. The URL preference is written only
     * after start, when the base URL is known.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        // Granting the media permissions up front lets the editor read the fake video without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // An earlier test's main looper may have left EventBus's main-thread poster marked busy.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        // The menu's click throttle keeps the clock of an earlier test's clicks.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(unnamed.ClickThrottle.class, "lastClicks")).clear();
        // The device's free space, which the panels check before a download.
        ShadowStatFs.registerStats(unnamed.StorageUtils.getStorageRoot(app), 100_000, 100_000, 100_000);
        // Each class listed keeps its singleton in a static field named "instance"; nulling it
        // makes the next getInstance build a new one.
        for (Class<?> manager : new Class<?>[]{unnamed.ClipManager.class, unnamed.GraphicsManager.class, unnamed.BackForwardManager.class,
                unnamed.AudioClipManager.class, unnamed.PipClipManager.class, unnamed.EffectClipManager.class, unnamed.VideoPlaybackController.class,
                DataLoader.class}) {
            reset(manager, "instance");
        }
        // DownloadStateManager names its static field differently, so it gets its own reset.
        reset(DownloadStateManager.class, "tInstance");
        serverRoot = folder.newFolder("materials");
        // StubMaterials fills the root with the catalogues and files the tests expect, such as
        // stickers/shapes.zip and the filter lookups.
        StubMaterials.write(serverRoot);
        server = new MaterialServer(serverRoot);
        server.start(0);
        // commit, not apply, writes the URL synchronously, so the activity built later reads this
        // test's server address.
        AppPreferences.getSharedPrefs(app).edit().putString(ServerUrls.KEY_SERVER_URL, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (editor != null) {
            // Android's lifecycle order: the activity is paused and stopped before it is
            // destroyed.
            editor.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opening the editor lists each kind of material: packs, music and effects from the server, the filters. */
    @Test
    public void openingTheEditorListsEachKindOfMaterial() throws Exception {
        openEditor();
        DataLoader loader = DataLoader.getInstance();
        // The three catalogues load asynchronously and independently, so all three models are
        // awaited before any is read.
        waitFor(() -> loader.stickerClient.getModel() != null && loader.musicClient.getModel() != null
                && loader.effectClient.getModel() != null);

        assertEquals("shapes", loader.stickerClient.getModel().items.get(0).getItemType());
        // Item 1 is the pro pack that proPackRefused opens at pack index 1.
        assertEquals(1, loader.stickerClient.getModel().items.get(1).getIsPro());
        assertEquals("stickers/shapes.zip", loader.stickerClient.getModel().items.get(0).getSticker().getPackageURL());
        assertEquals("tone_a.wav", loader.musicClient.getModel().normalMusicList.get(0).getMusicList().get(0).getServerData().serverID);
        assertEquals("screen_glow", unnamed.EffectDataManager.getInstance(app).findById(301).getStringKey());
        // The filter list is read without a wait of its own, once the three server catalogues
        // above are in.
        assertEquals(5, loader.filterClient.getItems().size());
    }

    /** The filter panel downloads a filter's lookup on the first tap; the next tap puts it on the clip. */
    @Test
    public void filterLookupDownloadedThenApplied() throws Exception {
        VideoEditActivity activity = openEditor();
        // Menu tag 3 is the filter panel, matched by clickMenu against each menu child's tag.
        clickMenu(activity, 3);
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(unnamed.IdRes.filter_list);
        // The list fills asynchronously, and filterRow lays it out on each poll until the Warm row
        // exists.
        waitFor(() -> filterRow(list, "Warm") != null);
        unnamed.FilterItem warm = (unnamed.FilterItem) filterRow(list, "Warm").getTag();
        File lookup = new File(warm.getPath());
        // Precondition: the lookup is not on the device yet, so the first tap must start a
        // download rather than apply the filter.
        assertFalse(lookup.exists());

        filterRow(list, "Warm").performClick();
        waitFor(() -> DownloadStateManager.getInstance().getState(warm.getServerData()) == 1);
        // A complete download is checked by comparing its size with the file the server holds.
        assertEquals(new File(serverRoot, "VideoGlitch/res/filter/lookup_warm.png").length(), lookup.length());
        // With the lookup now present, the same row's second tap applies the filter instead of
        // downloading.
        filterRow(list, "Warm").performClick();
        // Clip 0 is the editor's only clip, the one openEditor loaded.
        unnamed.FilterProperty property = unnamed.ClipManager.getInstance(app).getClip(0).getAdjustParams();
        assertEquals(warm.getId(), property.getId());
        assertEquals(lookup.getPath(), property.getLookupName());
    }

    /** A filter's download fails while the server is down (its row asks for the download again); the next tap fetches it. */
    @Test
    public void filterDownloadFailsWhileTheServerIsDownThenRetried() throws Exception {
        VideoEditActivity activity = openEditor();
        clickMenu(activity, 3);
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(unnamed.IdRes.filter_list);
        waitFor(() -> filterRow(list, "Cool") != null);
        unnamed.FilterItem cool = (unnamed.FilterItem) filterRow(list, "Cool").getTag();
        // The port is kept so the restarted server answers at the same address the preference
        // already holds.
        int port = server.getPort();
        server.stop();

        filterRow(list, "Cool").performClick();
        // State 3 is what a failed fetch leaves, and no partial file may remain.
        waitFor(() -> DownloadStateManager.getInstance().getState(cool.getServerData()) == 3);
        assertFalse(new File(cool.getPath()).exists());

        // A new server on the same root and port stands in for the server coming back.
        server = new MaterialServer(serverRoot);
        server.start(port);
        filterRow(list, "Cool").performClick();
        waitFor(() -> DownloadStateManager.getInstance().getState(cool.getServerData()) == 1);
        assertTrue(new File(cool.getPath()).isFile());
    }

    /** A pack's page, opened by its tab (the pack's icon from the server) on the sticker panel, downloads the pack; a tap on an item adds it. */
    @Test
    public void stickerPackDownloadedOnItsPageThenAdded() throws Exception {
        VideoEditActivity activity = openEditor();
        unnamed.StickerFragment page = openPackPage(activity, 0);
        // Child 0 of the tab layout is its strip; children 0 and 1 of the strip are pick and
        // emoji, so child 2 is pack 0's tab, whose icon comes from the server.
        android.widget.ImageView tab = (android.widget.ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(unnamed.R.id.tabs)).getChildAt(0)).getChildAt(2);
        waitFor(() -> tab.getDrawable() != null);
        // Before any fetch, the page's status offers the download.
        assertEquals(activity.getString(unnamed.R.string.download), ((TextView) page.getView().findViewById(unnamed.R.id.status_text)).getText().toString());

        page.getView().findViewById(unnamed.R.id.download).performClick();
        View download = page.getView().findViewById(unnamed.R.id.download);
        GridView grid = page.getView().findViewById(unnamed.R.id.gridview);
        // The download is done once its button is gone, the grid has an adapter and the first
        // unpacked picture exists.
        waitFor(() -> download.getVisibility() == View.GONE && grid.getAdapter() != null
                && new File(unnamed.StickerPaths.getStickerDir("shapes"), "1").isFile());
        // The grid's items switch to paths inside the pack's unpacked folder once the pack is on
        // the device.
        waitFor(() -> grid.getAdapter().getItem(0).toString().startsWith(unnamed.StickerPaths.getStickerDir("shapes")));
        // the unpacked picture read whole (the unzip thread may still be writing it)
        waitFor(() -> android.graphics.BitmapFactory.decodeFile(grid.getAdapter().getItem(0).toString()) != null);
        // performItemClick needs a row view, so the adapter builds row 0 for it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(() -> unnamed.GraphicsManager.getInstance(app).getStickerCount() == 1);
    }

    /** A GIF pack's page downloads the pack; a tap on a GIF adds the downloaded file over the video, which undo takes away. */
    @Test
    public void gifPackDownloadedOnItsPageThenAdded() throws Exception {
        VideoEditActivity activity = openEditor();
        // Pack index 2 is the GIF pack, as its unpacked folder name and GifAdapter below show.
        unnamed.StickerFragment page = openPackPage(activity, 2);
        page.getView().findViewById(unnamed.R.id.download).performClick();
        View download = page.getView().findViewById(unnamed.R.id.download);
        GridView grid = page.getView().findViewById(unnamed.R.id.gridview);
        File gif = new File(unnamed.StickerPaths.getStickerDir("blinks"), "1.gif");
        // A GIF pack is shown through GifAdapter; waiting on that type also proves the grid was
        // rebuilt after the download.
        waitFor(() -> download.getVisibility() == View.GONE && grid.getAdapter() instanceof unnamed.GifAdapter && gif.isFile());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        unnamed.GraphicsManager items = unnamed.GraphicsManager.getInstance(app);
        waitFor(() -> items.getStickerCount() == 1);
        // The added sticker refers to the unpacked GIF by its file URI.
        assertEquals(Uri.fromFile(gif).toString(),
                ((com.jalralin.graphicproc.graphicsitems.StickerItem) items.getItem(0)).getPath());
        // The panel is closed before undo, and the looper is idled after each click so the work
        // each click posts runs before the next step.
        activity.findViewById(unnamed.R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(unnamed.R.id.icon_undo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, items.getStickerCount());
    }

    /** A pro pack's page offers only Pro: its button opens the (unpaid) Pro page and nothing is fetched. */
    @Test
    public void proPackRefused() throws Exception {
        VideoEditActivity activity = openEditor();
        // Pack index 1 is the pro pack, item 1 of the sticker catalogue.
        unnamed.StickerFragment page = openPackPage(activity, 1);
        assertEquals(activity.getString(unnamed.R.string.pro_only), ((TextView) page.getView().findViewById(unnamed.R.id.status_text)).getText().toString());

        page.getView().findViewById(unnamed.R.id.download).performClick();
        // One simulated second lets the Pro page's toast be posted and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(unnamed.R.string.pro_unavailable), ShadowToast.getTextOfLatestToast());
        // Nothing of the pro pack reaches the device.
        assertFalse(new File(unnamed.StickerPaths.getFilePath(5, "shapes_pro.zip")).exists());
        assertFalse(unnamed.PrefsUtils.getBoolean("bMcDJGFn", false));
    }

    /** In the China region the pack's page and the catalogues go through the mirror address, which the setting points here too. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void mirrorServerUsedInTheChinaRegion() throws Exception {
        // The zh-rCN qualifier puts the app in the China region for this test only.
        VideoEditActivity activity = openEditor();
        unnamed.StickerFragment page = openPackPage(activity, 0);
        page.getView().findViewById(unnamed.R.id.download).performClick();
        // File "4" is checked, a later item of the same pack, so the whole archive came through
        // the region's address.
        waitFor(() -> new File(unnamed.StickerPaths.getStickerDir("shapes"), "4").isFile());
    }

    /** The catalogues fetched once are read back when the server can't be reached at the next start. */
    @Test
    public void cataloguesKeptForAStartWithoutTheServer() throws Exception {
        openEditor();
        waitFor(() -> DataLoader.getInstance().stickerClient.getModel() != null && DataLoader.getInstance().musicClient.getModel() != null
                && DataLoader.getInstance().effectClient.getModel() != null);
        // The first start has already fetched and stored the catalogues; the server is now
        // unreachable.
        server.stop();
        // A new DataLoader stands in for the next app start, and preload is called by hand because
        // no activity is created this time.
        reset(DataLoader.class, "instance");
        DataLoader loader = DataLoader.getInstance();
        loader.preload();
        waitFor(() -> loader.stickerClient.getModel() != null && loader.musicClient.getModel() != null && loader.effectClient.getModel() != null);
        // Three packs, as served on the first start, so the stored catalogue was read back in
        // full.
        assertEquals(3, loader.stickerClient.getModel().items.size());
    }

    /** The font page's download fails while the server is down and shows its retry; the retry fetches the fonts. */
    @Test
    public void fontDownloadFailsWhileTheServerIsDownThenRetried() throws Exception {
        VideoEditActivity activity = openEditor();
        int port = server.getPort();
        server.stop();
        // The font page is added straight into the activity's full-screen container rather than
        // through the text panel, and commitNow makes its view exist at once.
        unnamed.VideoTextFontFragment panel = new unnamed.VideoTextFontFragment();
        activity.getSupportFragmentManager().beginTransaction().add(unnamed.R.id.full_screen_layout, panel).commitNow();
        View list = panel.getView().findViewById(unnamed.IdRes.font_list);
        View retry = panel.getView().findViewById(unnamed.IdRes.empty_layout);
        // With the server down, the page shows its retry and hides the list, and no font file
        // exists yet.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(DataLoader.getFontList().isEmpty());

        server = new MaterialServer(serverRoot);
        server.start(port);
        // The listener is registered before the retry click, so it sees every progress step of the
        // new download.
        Downloads downloads = new Downloads();
        DataLoader.getInstance().addListener(downloads);
        panel.getView().findViewById(unnamed.IdRes.confirm_button).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The archive's download runs to 90 %, its unpacking from there to 100 %.
        assertTrue(downloads.progress.contains(90));
        assertEquals(100, (int) downloads.progress.get(downloads.progress.size() - 1));
        // One file per entry of FONT_TABLE after unpacking.
        assertEquals(unnamed.FontLoader.FONT_TABLE.length, DataLoader.getFontList().size());
        // Font 1 now loads from its downloaded file instead of falling back to the default
        // typeface.
        assertNotEquals(Typeface.DEFAULT, unnamed.FontLoader.getTypeface(1));
    }

    /** The text panel's font tab fetches the fonts; a tap on one sets it on the typed text, kept on apply. */
    @Test
    public void downloadedFontChosenForATextInTheTextPanel() throws Exception {
        VideoEditActivity activity = openEditor();
        // Menu tag 6 opens the text panel.
        clickMenu(activity, 6);
        ((android.widget.EditText) activity.findViewById(unnamed.R.id.text_input_editText)).setText("Hello");
        activity.findViewById(unnamed.R.id.iv_text_font).performClick();
        // the rows stand under the download's progress until the fonts are unpacked
        waitFor(() -> visibleFontRows(activity) != null && visibleFontRows(activity).getChildCount() > 2
                && ((View) visibleFontRows(activity).getParent()).findViewById(unnamed.IdRes.progress_layout).getVisibility() == View.GONE);
        // Row 2 is chosen, and the text item's font path below must match FontLoader's path for
        // index 2.
        visibleFontRows(activity).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(unnamed.R.id.btn_ok_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The applied text is the only graphics item, so it sits at index 0.
        unnamed.TextItem text = (unnamed.TextItem) unnamed.GraphicsManager.getInstance(app).getItem(0);
        assertEquals(unnamed.FontLoader.getFontFilePath(2), text.getFontPath());
        assertTrue(new File(text.getFontPath()).isFile());
        // the font folder's place is fixed for the JVM (AppPaths): the next tests start without fonts,
        // once the archive's unpacking, which may still be writing, has put all of them there
        waitFor(() -> DataLoader.getFontList().size() == unnamed.FontLoader.FONT_TABLE.length);
        for (File font : DataLoader.getFontList()) {
            assertTrue(font.delete() || !font.exists());
        }
    }

    /**
     * The font list sits inside the text panel's nested views, so it is found by id from the
     * window's decor view; the result may be null, which the caller's wait checks.
     */
    private static android.view.ViewGroup visibleFontRows(VideoEditActivity activity) {
        return (android.view.ViewGroup) com.jalralin.graphicproc.OverlayEditor.find(activity.getWindow().getDecorView(),
                v -> v.getId() == unnamed.IdRes.font_list);
    }

    /**
     * No panel of the editor lists the effect or music catalogues' items: an effect and a track download
     * through DataLoader.download; the effect's frames unpack where the effect filter reads them, the track
     * is kept whole in the music folder, and a later session finds both on the device.
     */
    @Test
    public void effectAndMusicTrackDownloadedThroughTheLayer() throws Exception {
        openEditor();
        DataLoader loader = DataLoader.getInstance();
        waitFor(() -> loader.effectClient.getModel() != null && loader.musicClient.getModel() != null);
        // The first effect and the first track of the first music group are taken from the fetched
        // catalogues.
        EffectData effect = loader.effectClient.getModel().effectList.get(0);
        MusicData track = loader.musicClient.getModel().normalMusicList.get(0).getMusicList().get(0);
        Downloads downloads = new Downloads();
        // The listener is attached before either download starts, so both onFileReady calls are
        // recorded.
        loader.addListener(downloads);
        loader.download(effect.serverData);
        loader.download(track.getServerData());
        // Both downloads run at once, and the wait ends after two finished items.
        waitFor(() -> downloads.ready.size() == 2);

        // 0.5625 is 9/16, the aspect ratio passed for this frame's path.
        String frame = EffectBitmapLoader.getEffectsDir(app) + EffectBitmapLoader.getAspectRatioPath(effect, 0.5625f, 0, -1);
        // The stub frame is 64 pixels wide, so a decoded width of 64 shows the frames were
        // unpacked where the effect filter reads them.
        assertEquals(64, EffectBitmapLoader.loadFileBitmap(app, frame, effect.getFilterID(), effect.getMsKey()).getWidth());
        File music = new File(ServerPaths.getDownloadPath(track.getServerData()));
        // The track is stored whole: its size equals the length the catalogue gives for it.
        assertEquals(track.getServerData().length, music.length());
        assertEquals(100, (int) downloads.progress.get(downloads.progress.size() - 1));

        // A new DataLoader stands in for a later session; the status reads 1 right after
        // resumeDownload, with no wait, so both files are found already on the device.
        reset(DataLoader.class, "instance");
        DataLoader.getInstance().resumeDownload(effect.serverData);
        DataLoader.getInstance().resumeDownload(track.getServerData());
        assertEquals(1, DataLoader.getInstance().getStatus(effect.serverData));
        assertEquals(1, DataLoader.getInstance().getStatus(track.getServerData()));
    }

    /** The transition panel (the clip list's button between two clips) shows each tile's icon from the server. */
    @Test
    public void transitionIconsShownInThePanel() throws Exception {
        VideoEditActivity activity = openEditor();
        // A one-element array lets the callback, run later, hand back the clip it receives.
        unnamed.MediaClip[] loaded = new unnamed.MediaClip[1];
        // acceptVideoInfo returns true so the second video is accepted; only onMediaClipReady
        // keeps the clip.
        new unnamed.PlayerListener(app, new unnamed.PlayerListener.Callback() {
            public boolean acceptVideoInfo(com.jalralin.instashot.videoengine.VideoFileInfo info) {
                return true;
            }

            public void onMediaClipCreated(unnamed.MediaClip clip) {
            }

            public void onMediaClipReady(unnamed.MediaClip clip) {
                loaded[0] = clip;
            }
        }).load(Uri.fromFile(videoFile("second.mp4")), null, 0);
        waitFor(() -> loaded[0] != null);
        unnamed.ClipManager clips = unnamed.ClipManager.getInstance(app);
        // The new clip takes the project's ratio before it is inserted, like the first clip.
        loaded[0].setRatio(clips.getRatio());
        // The clip is inserted at index 1 in both the clip list and the player, which creates the
        // boundary after clip 0 that a transition sits on.
        clips.insertClip(1, loaded[0]);
        unnamed.VideoPlaybackController.getInstance().addClip(loaded[0], 1);

        // Index 0 asks for the transition after clip 0, the only boundary.
        activity.showTransition(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(unnamed.IdRes.rv_transition_filter_list);
        // The list is measured and laid out by hand on each poll so it creates rows; row 1's image
        // having a drawable shows a server icon was loaded.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 200);
            return list.getChildCount() > 1 && ((android.widget.ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getDrawable() != null;
        });
    }

    /** Records the download layer's progress and finished items. */
    private static class Downloads implements DownloadListener {
        /**
         * Each percentage reported, in order, so a test can find the 90 step and check that the
         * last value is 100.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Items in the order they finished; its size is the count of completed downloads.
         */
        final List<ServerData> ready = new ArrayList<>();

        public void onDownloadStarted(ServerData data) {
        }

        public void onDownloadProgress(ServerData data, int percent) {
            progress.add(percent);
        }

        public void onDownloadFailed(ServerData data, int errorCode) {
        }

        public void onFileReady(ServerData data, String path) {
            ready.add(data);
        }
    }

    /** Sticker in the menu once the catalogue is loaded, then the panel's tab of the catalogue's pack at index (after pick and emoji): its page. */
    private unnamed.StickerFragment openPackPage(VideoEditActivity activity, int index) throws Exception {
        // The pack tabs are built from the sticker catalogue, so the panel is opened only once the
        // catalogue has loaded.
        waitFor(() -> DataLoader.getInstance().stickerClient.getModel() != null);
        clickMenu(activity, 5);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(unnamed.R.id.tabs)).getChildAt(0);
        // Tabs 0 and 1 come before the catalogue's packs, so pack index maps to tab 2 + index; for
        // example, index 1 is tab 3.
        tabs.getChildAt(2 + index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pages = activity.findViewById(unnamed.R.id.sticker_viewPager);
        // The tab click must also have moved the pager to the same position.
        assertEquals(2 + index, pages.getCurrentItem());
        return (unnamed.StickerFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(2 + index);
    }

    /**
     * Lays the list out at 1080 by 200 on each call so its rows exist, then returns the row whose
     * FilterItem has the given name, or null. Only rows laid out in that area can be found.
     */
    private static View filterRow(androidx.recyclerview.widget.RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof unnamed.FilterItem && name.equals(((unnamed.FilterItem) tag).getName())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The extra carries the video's file URI, setup takes the activity through create, start and
     * resume, and the wait ends once the one clip is loaded.
     */
    private VideoEditActivity openEditor() throws Exception {
        File video = videoFile("clip.mp4");
        Intent intent = new Intent(app, VideoEditActivity.class).putExtra("Key.File.Path", Uri.fromFile(video).toString());
        editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        VideoEditActivity activity = editor.get();
        waitFor(() -> unnamed.ClipManager.getInstance(app).getClipCount() == 1);
        return activity;
    }

    /** A 4 s video with sound, as the media shadows know it. */
    private File videoFile(String name) throws Exception {
        File video = new File(app.getExternalFilesDir(null), name);
        Files.write(video.toPath(), new byte[4096]);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 640, 360);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, videoFormat, new byte[1024]);
        MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audioFormat.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(source, audioFormat, new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        return video;
    }

    /**
     * Clicks every menu child whose tag equals the action number. If none matches, nothing is
     * clicked and the test's later waits fail. The main looper is idled so the click's posted work
     * runs before the caller goes on.
     */
    private static void clickMenu(VideoEditActivity activity, int action) {
        ViewGroup menu = activity.findViewById(unnamed.R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Integer.valueOf(action).equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 3,000 times, each round sleeping 10 ms of real time so download threads can run,
     * then advancing the main looper by 10 ms so posted results are handled; about 30 s at most.
     * The final assert turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Sets a static field to null. set(null, …) works only on static fields, so each name passed
     * must be a static field of that class.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
