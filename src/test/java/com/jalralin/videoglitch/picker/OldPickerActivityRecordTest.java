/*
 * Robolectric tests that drive the picker activity end to end, from the video editor and from
 * pinned shortcuts. Setup initialises the app's libraries, grants media read permissions and
 * installs a TestMediaStore that each test fills with files. The first test follows one audio file
 * from the editor's track panel through listing, folder filtering, search and preview back into
 * the editor as an audio clip. The second has the result pages pin shortcuts, then uses pickFirst
 * to open the picker from each shortcut's intent and tap its first file. The helpers lay the list
 * out and read row titles and title contrast.
 */
package com.jalralin.videoglitch.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestMediaStore.idle;
import static unnamed.TestMediaStore.settle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalralin.instashot.VideoEditActivity;
import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import unnamed.AudioClipManager;
import unnamed.ClipManager;
import unnamed.GuideManager;
import unnamed.IdRes;
import unnamed.TestMediaStore;

/** The device's audio list (the picker, audio type) as the editor's track panel opens it. */
@RunWith(RobolectricTestRunner.class)
public class OldPickerActivityRecordTest {
    /**
     * Kept as fields so tearDown can destroy whichever activities a test built; each stays null if
     * the test never built it.
     */
    private Application app;
    private TestMediaStore store;
    private ActivityController<VideoEditActivity> editorController;
    private ActivityController<OldPickerActivityRecord> pickerController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        TestMediaStore.resetEditor();
        // Every test starts with audio, video and storage read granted; the second test adds image
        // reading on top.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
    }

    @After
    public void tearDown() {
        // The picker is torn down before the editor it returns to; the null checks cover a test
        // that failed before building either.
        if (pickerController != null) {
            pickerController.pause().stop().destroy();
        }
        if (editorController != null) {
            editorController.pause().stop().destroy();
        }
    }

    /**
     * Reads the title of a laid-out child view, not an adapter position, so layOut must run first
     * or getChildAt returns null.
     */
    private static String title(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(IdRes.title)).getText().toString();
    }

    /** The contrast ratio (1 to 21) of the folder title's text against the bar behind it. */
    private static double titleContrast(OldPickerActivityRecord picker) {
        // If the content layout draws no background, the parent's is used; the cast below needs
        // whichever view is chosen to hold a ColorDrawable.
        View bar = picker.findViewById(IdRes.content_layout);
        if (bar.getBackground() == null) {
            bar = (View) bar.getParent();
        }
        double text = Color.luminance(((TextView) picker.findViewById(IdRes.folder_title)).getCurrentTextColor());
        double back = Color.luminance(((ColorDrawable) bar.getBackground()).getColor());
        // The WCAG contrast ratio; for example, white text (luminance 1) on black (0) gives 1.05 /
        // 0.05 = 21, and the tests require at least 4.5.
        return (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05);
    }

    private static RecyclerView layOut(RecyclerView list) {
        // An exact 1080 by 1500 measure and layout makes the RecyclerView bind rows, which it does
        // not do while unmeasured.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        return list;
    }

    /**
     * The track panel's Music opens the picker; it lists the device's audio newest first (less than
     * 3 s left out), the folder panel shows one folder, search finds a file in all of them, a row
     * plays its file, and Use hands the file back to the editor, where it becomes an audio clip.
     */
    @Test
    public void picksAMusicFileForTheEditor() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Summer lasts 4 s, Rain 6 s and Beep 2 s, so Beep falls under the 3 s floor; Rain is
        // added after Summer, so it comes first in newest-first order.
        store.addAudio(music, "Summer.m4a", 4_000_000L);
        File rain = store.addAudio(new File(Environment.getExternalStorageDirectory(), "Download"), "Rain.mp3", 6_000_000L);
        store.addAudio(music, "Beep.mp3", 2_000_000L);
        File video = store.addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "a.mp4", 1280, 720, 5_000_000L);
        // Opening the guide starts the editor; the test then builds the editor from that started
        // intent.
        GuideManager.getInstance().open(app, video.getPath(), true);
        editorController = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        VideoEditActivity editor = editorController.get();
        settle(() -> ClipManager.getInstance(app).getClipCount() > 0);
        editor.findViewById(unnamed.R.id.edit_menu).findViewWithTag(13).performClick();
        idle();
        editor.findViewById(IdRes.track_group).performClick();
        // The editor starts the picker for a result; resolveActivity proves the intent matches an
        // activity the app declares.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(app.getPackageManager().resolveActivity(pick.intent, 0));

        pickerController = Robolectric.buildActivity(OldPickerActivityRecord.class, pick.intent).setup();
        OldPickerActivityRecord picker = pickerController.get();
        RecyclerView list = picker.findViewById(IdRes.media_list);
        settle(() -> list.getAdapter().getItemCount() > 0);
        // the folder title reads on the dark bar
        assertTrue(titleContrast(picker) >= 4.5);
        layOut(list);
        // Two rows: Rain and Summer, with Beep left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rain.mp3", title(list, 0));
        assertEquals("Summer.m4a", title(list, 1));

        // the folder panel: all the audio, then each folder by name
        picker.findViewById(IdRes.folder_title).performClick();
        RecyclerView folders = layOut(picker.findViewById(IdRes.folder_list));
        // Row 0 is all audio, followed by Download and Music in name order; Music still appears
        // because Summer is in it.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals("Download", title(folders, 1));
        assertEquals("Music", title(folders, 2));
        // Choosing Music hides the folder panel and narrows the list to Summer, since Beep stays
        // excluded.
        folders.getChildAt(2).performClick();
        idle();
        layOut(list);
        assertEquals(View.GONE, picker.findViewById(IdRes.folder_layout).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Summer.m4a", title(list, 0));

        picker.findViewById(IdRes.btn_search).performClick();
        ((EditText) picker.findViewById(IdRes.search_edit)).setText("RA");
        idle();
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rain.mp3", title(list, 0));

        list.getChildAt(0).performClick();
        idle();
        // Reads the preview player through private field names, so renaming those fields breaks
        // this test.
        MediaPlayer preview = ReflectionHelpers.getField(ReflectionHelpers.getField(picker, "previewController"), "mediaPlayer");
        assertTrue(preview.isPlaying());

        list.getChildAt(0).findViewById(IdRes.btn_use).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Uri.fromFile(rain), result.getData());

        // The result is handed to the editor by hand, paired with the intent it was started with.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
        settle(() -> AudioClipManager.getInstance(app).getClipCount() > 0);
        assertEquals(rain.getPath(), AudioClipManager.getInstance(app).getClip(0).getPath());
    }

    /**
     * The result pages' editor shortcuts: the video page's opens the picker's videos, where a tap opens the video in the
     * video editor; the photo page's opens the picker's photos, where a tap opens the photo in the photo editor.
     */
    @Test
    public void editorShortcutsOpenThePickedFileInItsEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File video = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        File photo = store.addImage(camera, "p.png", 640, 480);
        // the video result page binds to the save service (in a process of its own), which has nothing to say here
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.jalralin.instashot.service.VideoProcessService.class),
                new android.os.Messenger(new android.os.Handler(android.os.Looper.getMainLooper())).getBinder());
        // Each page is built, its shortcut view clicked and the page destroyed; the pinned
        // shortcuts outlive the pages for pickFirst to find.
        for (ActivityController<?> page : java.util.Arrays.asList(
                Robolectric.buildActivity(com.jalralin.instashot.VideoResultActivity.class, new Intent().putExtra("fromNotification", true)).setup(),
                Robolectric.buildActivity(com.jalralin.instashot.ImageResultActivity.class, new Intent().putExtra("Key.Save.File.Path", photo.getPath())).setup())) {
            page.get().findViewById(IdRes.shortcutView).performClick();
            page.pause().stop().destroy();
        }

        // The editor is built from the intent the picker started, and its first clip must be the
        // picked video.
        Intent edit = pickFirst("com.sr.xi.videoedit.shortcut.id");
        editorController = Robolectric.buildActivity(VideoEditActivity.class, edit).setup();
        settle(() -> ClipManager.getInstance(app).getClipCount() > 0);
        assertEquals(video.getPath(), ClipManager.getInstance(app).getClip(0).getPath());

        // The photo editor is not launched; the test checks the target class and that the path
        // list holds the photo's file URI as a string.
        edit = pickFirst("com.sr.xi.photoedit.shortcut.id");
        assertEquals(com.jalralin.instashot.ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(java.util.Collections.singletonList(Uri.fromFile(photo).toString()), edit.getStringArrayListExtra("Key.File.Paths"));
    }

    /** The picker opened by the pinned shortcut's intent: a tap on its first file closes it; what it started. */
    private Intent pickFirst(String shortcutId) throws Exception {
        // get() throws if no pinned shortcut has this id, which fails the test.
        Intent shortcut = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().stream()
                .filter(info -> info.getId().equals(shortcutId)).findFirst().get().getIntent();
        // Only one picker controller is kept, so the previous picker is destroyed here rather than
        // left for tearDown.
        if (pickerController != null) {
            pickerController.pause().stop().destroy();
        }
        pickerController = Robolectric.buildActivity(OldPickerActivityRecord.class, shortcut).setup();
        OldPickerActivityRecord picker = pickerController.get();
        // Opening the picker from a shortcut must not close it at once.
        assertTrue(!picker.isFinishing());
        // the folder title reads on the light bar
        assertTrue(titleContrast(picker) >= 4.5);
        RecyclerView list = picker.findViewById(IdRes.media_list);
        settle(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the first row closes the picker and starts the matching editor, whose intent is
        // returned.
        layOut(list).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
