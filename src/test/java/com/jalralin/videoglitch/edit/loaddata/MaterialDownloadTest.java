package com.jalralin.videoglitch.edit.loaddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.instashot.VideoEditActivity;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;
import materialserver.MaterialServer;
import materialserver.StubMaterials;
import unnamed.AppPreferences;
import unnamed.DownloadStateManager;
import unnamed.ServerUrls;

/**
 * The editor's material downloads from the local material server (stubs/materialserver), each
 * from the panel of VideoEditActivity that asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File serverRoot;
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        reset(DataLoader.class, "instance");
        reset(DownloadStateManager.class, "tInstance");
        serverRoot = folder.newFolder("materials");
        StubMaterials.write(serverRoot);
        server = new MaterialServer(serverRoot);
        server.start(0);
        AppPreferences.getSharedPrefs(app).edit().putString(ServerUrls.KEY_SERVER_URL, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Opening the editor lists each kind of material: packs, music and effects from the server, the filters. */
    @Test
    public void openingTheEditorListsEachKindOfMaterial() throws Exception {
        openEditor();
        DataLoader loader = DataLoader.getInstance();
        waitFor(() -> loader.stickerClient.getModel() != null && loader.musicClient.getModel() != null
                && loader.effectClient.getModel() != null);

        assertEquals("shapes", loader.stickerClient.getModel().items.get(0).getItemType());
        assertEquals(1, loader.stickerClient.getModel().items.get(1).getIsPro());
        assertEquals("stickers/shapes.zip", loader.stickerClient.getModel().items.get(0).getSticker().getPackageURL());
        assertEquals("tone_a.wav", loader.musicClient.getModel().normalMusicList.get(0).getMusicList().get(0).getServerData().serverID);
        assertEquals("screen_glow", unnamed.EffectDataManager.getInstance(app).findById(301).getStringKey());
        assertEquals(5, loader.filterClient.getItems().size());
    }

    private VideoEditActivity openEditor() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "clip.mp4");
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
        Intent intent = new Intent(app, VideoEditActivity.class).putExtra("Key.File.Path", Uri.fromFile(video).toString());
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        waitFor(() -> unnamed.ClipManager.getInstance(app).getClipCount() == 1);
        return activity;
    }

    private static void clickMenu(VideoEditActivity activity, int action) {
        ViewGroup menu = activity.findViewById(unnamed.R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Integer.valueOf(action).equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
