/*
 * Drives the editor's media selection end to end under Robolectric. Each test seeds TestMediaStore
 * with media, opens the editor on one recording through GuideManager, and works the selection
 * through real views and synthetic touches. Results are read back from ClipManager's clip list,
 * from TestMediaStore.playerClips and from the editor's fragments and text. Helpers share the
 * fields set by setUp and openEditor, so openEditor must run before any helper that reads editor,
 * and each grid or strip needs an exact size from layOut before its children are touched. Times
 * are in microseconds, so 5_000_000L is a five-second clip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestMediaStore.idle;
import static unnamed.TestMediaStore.settle;
import static unnamed.TestMediaStore.touch;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Adding media in the video editor: the selection from the editor's add button. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectionFragmentTest {
    private Application app;
    private TestMediaStore store;
    private File camera;
    /**
     * Set only by openEditor; tearDown checks it for null, so a test that fails before the editor
     * opens skips the lifecycle teardown.
     */
    private ActivityController<VideoEditActivity> controller;
    /**
     * The activity built from controller, read by every helper that looks up views or fragments.
     */
    private VideoEditActivity editor;

    @Before
    public void setUp() {
        // Common, ARouter and MMKV are set up here, ahead of openEditor, so they exist before any
        // activity is created; MMKV's root is an mmkv folder inside the app's files directory.
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        TestMediaStore.resetEditor();
        // Both media-read permissions are granted on the application shadow up front, so the
        // selection's grids can query photos and videos without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        store = TestMediaStore.install();
        // Media seeded into this folder sits in DCIM/Camera under external storage; the folder
        // wall test expects those files listed under the name Camera.
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @After
    public void tearDown() {
        // controller is null when a test failed before openEditor; otherwise the activity is
        // walked back through pause, stop and destroy in lifecycle order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The recording opened from the player, as GuideManager hands it on. */
    private void openEditor(File recording) throws Exception {
        // GuideManager starts the editor through the application instead of returning it, so the
        // started intent is taken from the application shadow and replayed into buildActivity,
        // whose setup() carries the activity through create, start and resume.
        GuideManager.getInstance().open(app, recording.getPath(), true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        editor = controller.get();
        // The editor is only usable once ClipManager holds the opened recording, so this waits for
        // a clip count above zero; every test then treats that recording as clip 0.
        settle(() -> ClipManager.getInstance(app).getClipCount() > 0);
    }

    private VideoSelectionFragment openSelection() throws Exception {
        // The selection is found by its tag, the fully qualified class name, after the click has
        // been run through idle; assertNotNull fails the test here if the click added no
        // selection.
        editor.findViewById(R.id.btn_add_clip).performClick();
        idle();
        VideoSelectionFragment selection = (VideoSelectionFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(VideoSelectionFragment.class.getName());
        assertNotNull(selection);
        return selection;
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so a RecyclerView has a
     * size and its visible children exist with positions for touches and getChildAt; the same list
     * is returned for chaining.
     */
    private static RecyclerView layOut(RecyclerView list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        return list;
    }

    private RecyclerView videoGrid(VideoSelectionFragment selection) throws Exception {
        return videoGrid(selection, 3);
    }

    /**
     * Matches the child page whose class is exactly MediaListFragment, so a subclass page does not
     * match; if several match, the last one wins.
     */
    private RecyclerView videoGrid(VideoSelectionFragment selection, int count) throws Exception {
        RecyclerView grid = null;
        for (Fragment page : selection.getChildFragmentManager().getFragments()) {
            if (page.getClass() == MediaListFragment.class) {
                grid = page.requireView().findViewById(IdRes.wallRecyclerView);
            }
        }
        // The copy exists because the lambda may only capture an effectively final local; if no
        // page matched, grid is null and the wait fails at getAdapter.
        RecyclerView list = grid;
        settle(() -> list.getAdapter().getItemCount() >= count);
        // The wait needs at least count items before the 1080 by 1200 layout creates the cells
        // that tests then touch.
        return layOut(grid, 1080, 1200);
    }

    /**
     * Keeps list order and drops the storage path, so assertions compare bare file names in
     * project order.
     */
    private static List<String> names(List<? extends VideoItem> clips) {
        List<String> names = new ArrayList<>();
        for (VideoItem clip : clips) {
            names.add(new File(clip.getPath()).getName());
        }
        return names;
    }

    /** The picked files in the selection's strip, in its order. */
    private static List<String> names(VideoSelectionFragment selection) {
        List<String> names = new ArrayList<>();
        // selectedItems is a private field read by reflection; its order is the strip's order,
        // which the drag test checks.
        List<GalleryItem> picked = org.robolectric.util.ReflectionHelpers.getField(selection, "selectedItems");
        for (GalleryItem item : picked) {
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }

    private String cellName(RecyclerView grid, int index) {
        // Reads the item from the adapter, not from laid-out views, so index is an adapter
        // position and works for cells outside the 1200-pixel height.
        return new File(((VideoGridAdapter) grid.getAdapter()).getItemAt(index).getPath()).getName();
    }

    /** The picked videos join the project after the current clip (the editor shows its new length), as one undo step. */
    @Test
    public void picksTwoVideosReordersPreviewsOneAndAddsThemAfterTheCurrentClip() throws Exception {
        // a is the opened recording; b and c exist only in the store. Durations of 5, 4 and 3
        // seconds total 12, which durationText later shows as 00:12.
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "b.mp4", 1280, 720, 4_000_000L);
        store.addVideo(camera, "c.mp4", 720, 1280, 3_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        // the panel lies within the window, its strip and Next within reach
        int[] at = new int[2];
        // The panel's top in window coordinates must be non-negative and its bottom no lower than
        // the decor view's height.
        selection.requireView().getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] + selection.requireView().getHeight() <= editor.getWindow().getDecorView().getHeight());
        RecyclerView grid = videoGrid(selection);
        // newest first
        assertEquals("c.mp4", cellName(grid, 0));
        // Newest first puts c, the last file added, at position 0 and b at position 1.
        assertEquals("b.mp4", cellName(grid, 1));

        // Tapping cell 1 and then cell 0 picks b first and c second, so the strip starts as b, c.
        touch(grid, 1, 50, 0);
        touch(grid, 0, 50, 0);
        RecyclerView strip = layOut(selection.requireView().findViewById(ViewIds.selected_media_list), 1080, 300);
        // The strip gets its own 1080 by 300 layout so both children have positions; the held drag
        // below moves item 0 by the gap between the two children's right edges plus 10 pixels,
        // carrying b just past c's slot for the order c, b.
        assertEquals(2, strip.getAdapter().getItemCount());

        // held in the strip, b is dragged past c
        touch(strip, 0, 700, strip.getChildAt(1).getRight() - strip.getChildAt(0).getRight() + 10);
        assertEquals(java.util.Arrays.asList("c.mp4", "b.mp4"), names(selection));

        // held in the grid, c plays in the press preview until the finger is lifted
        List<String> playerClips = TestMediaStore.playerClips();
        // A bare ACTION_DOWN with downTime 0 starts a press that is not lifted; the player's clip
        // list is read first so the lift can be checked against it.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                grid.getChildAt(0).getLeft() + 20, grid.getChildAt(0).getTop() + 20, 0);
        grid.dispatchTouchEvent(down);
        // the preview's clip reaches the player once its loader has probed the file
        settle(() -> FragmentUtils.hasFragment(editor, VideoEditFragment.class) && TestMediaStore.playerClips().contains("c.mp4"));
        // While the preview shows, c is the player's first clip.
        assertEquals("c.mp4", TestMediaStore.playerClips().get(0));
        // The ACTION_UP comes 900 ms after the down, a held press; once idled, the preview
        // fragment must be gone and the player's clips must equal those read before the press.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_UP,
                grid.getChildAt(0).getLeft() + 20, grid.getChildAt(0).getTop() + 20, 0));
        idle();
        assertTrue(!FragmentUtils.hasFragment(editor, VideoEditFragment.class));
        assertEquals(playerClips, TestMediaStore.playerClips());

        // Next adds the strip after the current clip a, in strip order, so the project becomes a,
        // c, b; the wait needs all three clips before names and player are compared.
        selection.requireView().findViewById(ViewIds.next_button).performClick();
        settle(() -> ClipManager.getInstance(app).getClipCount() >= 3);
        idle();
        List<String> added = java.util.Arrays.asList("a.mp4", "c.mp4", "b.mp4");
        assertEquals(added, names(ClipManager.getInstance(app).getClips()));
        assertEquals(added, TestMediaStore.playerClips());
        assertTrue(!FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
        // Worked length: 5 s for a, 3 s for c and 4 s for b make 12 s, shown as 00:12.
        assertEquals("00:12", durationText());

        // the add is one undo step: after a rotate, the second undo takes the added clips away
        menu(14);
        // The menu action adds its own undo step, so this first undo reverts only it and leaves a,
        // c, b; the second undo removes both added clips together, and the length falls back to
        // 00:05.
        editor.findViewById(IdRes.btn_undo).performClick();
        idle();
        assertEquals(added, names(ClipManager.getInstance(app).getClips()));
        editor.findViewById(IdRes.btn_undo).performClick();
        idle();
        assertEquals(java.util.Collections.singletonList("a.mp4"), names(ClipManager.getInstance(app).getClips()));
        assertEquals(java.util.Collections.singletonList("a.mp4"), TestMediaStore.playerClips());
        assertEquals("00:05", durationText());
    }

    /**
     * Returns the current text of the editor's text view; tests compare it with values such as
     * 00:12 and 00:05.
     */
    private String durationText() {
        return ((android.widget.TextView) editor.findViewById(IdRes.a2)).getText().toString();
    }

    /** A finger dragged across the view from its middle by dx. */
    private static void dragBy(View view, float dx) throws InterruptedException {
        // Starting from the horizontal middle lets the same dx work for any view width.
        dragBy(view, view.getWidth() / 2f, dx);
    }

    /** A finger dragged across the view from x by dx. */
    private static void dragBy(View view, float x, float dx) throws InterruptedException {
        // The gesture stays on the vertical middle: one ACTION_DOWN, ten ACTION_MOVE events 100 ms
        // apart, each a tenth further, then an ACTION_UP at 1500 ms on the end point. For dx =
        // -200 the moves reach x - 20, x - 40 and so on to x - 200. idle runs last, so the view's
        // reaction is applied before the caller reads state.
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 100, android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** A main-menu action, as the editor's menu button with that id does it. */
    private void menu(int actionId) throws Exception {
        // The tag must be an Integer equal to actionId, since a String tag never equals the boxed
        // int. Every matching child is clicked, not just the first, and nothing happens if none
        // matches; idle then applies the click.
        ViewGroup menu = editor.findViewById(R.id.edit_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Integer.valueOf(actionId).equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Replace (action 39) with a longer video: the section cut slides a window as long as the replaced
     * clip along the new video; the section under it takes the clip's place in the project and the player.
     */
    @Test
    public void replacesTheClipWithASectionOfALongerVideo() throws Exception {
        // b runs 8 s and a runs 5 s, so the cut window is 5 s long on an 8-second video and its
        // start can lie between 0 and 3 s.
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "b.mp4", 1280, 720, 8_000_000L);
        openEditor(a);
        menu(39);
        VideoSelectionFragment selection = (VideoSelectionFragment) FragmentUtils.findFragment(editor, VideoSelectionFragment.class);
        // videoGrid waits for both videos; b, the newer file, is then at position 0, and tapping
        // it opens the cut panel instead of adding it directly.
        RecyclerView grid = videoGrid(selection, 2);
        assertEquals("b.mp4", cellName(grid, 0));
        touch(grid, 0, 50, 0);
        settle(() -> FragmentUtils.hasFragment(editor, com.jalralin.instashot.fragment.video.VideoCutFragment.class));
        Fragment cut = FragmentUtils.findFragment(editor, com.jalralin.instashot.fragment.video.VideoCutFragment.class);
        idle();
        // the window is slid to the video's end
        dragBy(cut.requireView().findViewById(R.id.cut_section_seek_bar), -200);
        // Before this, the seek bar was dragged 200 pixels left from its middle, which slides the
        // window to the video's end; apply then puts that section in the clip's place.
        cut.requireView().findViewById(R.id.cut_apply_button).performClick();
        idle();

        List<MediaClip> clips = ClipManager.getInstance(app).getClips();
        assertEquals(java.util.Collections.singletonList("b.mp4"), names(clips));
        // With the window at the end the start is 8 - 5 = 3 s; the check allows for rounding in
        // the drag with 2.9 s, while the length stays exactly the replaced clip's 5 s.
        assertTrue(clips.get(0).getStartTime() > 2_900_000L);
        assertEquals(5_000_000L, clips.get(0).getEndTime() - clips.get(0).getStartTime());
        assertEquals(java.util.Collections.singletonList("b.mp4"), TestMediaStore.playerClips());
        assertTrue(!FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
    }

    /**
     * Import only a section: a video from the system picker (the selection's add button) opens the import
     * panel; with its start handle moved to the middle, the section joins the selection and Next adds it
     * after the current clip.
     */
    @Test
    public void importsASectionOfAVideoFromTheSystemPicker() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        File b = store.addVideo(camera, "b.mp4", 1280, 720, 8_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        selection.requireView().findViewById(ViewIds.add_media_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // The result is delivered straight back with b's file URI as its data, as a picker would
        // return it.
        shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(b)));
        Class<?> panel = com.jalralin.instashot.fragment.video.VideoImportFragment.class;
        settle(() -> FragmentUtils.hasFragment(editor, panel));
        Fragment imported = FragmentUtils.findFragment(editor, panel);
        idle();
        com.jalralin.instashot.widget.VideoTimeSeekBar bar = imported.requireView().findViewById(R.id.import_seek_bar);
        // Drags from thumb 0 by half the gap to thumb 2, ending midway between them: with thumbs
        // at 100 and 900 the drag is 450 - 50 = 400 pixels and ends at 500.
        dragBy(bar, bar.getThumbPosition(0), bar.getThumbPosition(2) / 2 - bar.getThumbPosition(0) / 2);
        imported.requireView().findViewById(R.id.import_apply_button).performClick();
        idle();
        assertTrue(!FragmentUtils.hasFragment(editor, panel));

        selection.requireView().findViewById(ViewIds.next_button).performClick();
        settle(() -> ClipManager.getInstance(app).getClipCount() >= 2);
        idle();
        List<MediaClip> clips = ClipManager.getInstance(app).getClips();
        assertEquals(java.util.Arrays.asList("a.mp4", "b.mp4"), names(clips));
        // A start near the middle of the 8-second video lies past 3 s (the exact middle is 4 s),
        // and the end stays at the video's 8 s.
        assertTrue(clips.get(1).getStartTime() > 3_000_000L);
        assertEquals(8_000_000L, clips.get(1).getEndTime());
        assertEquals(java.util.Arrays.asList("a.mp4", "b.mp4"), TestMediaStore.playerClips());
    }

    /** The folder wall: the selection's folder title lists the device's folders; a folder picked there fills the grid. */
    @Test
    public void showsTheVideosOfAFolderPickedOnTheFolderWall() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "b.mp4", 1280, 720, 4_000_000L);
        store.addVideo(new File(Environment.getExternalStorageDirectory(), "Download"), "d.mp4", 1280, 720, 3_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        RecyclerView grid = videoGrid(selection);
        // The folder title opens the folder wall, which must become visible before its list is
        // laid out.
        selection.requireView().findViewById(ViewIds.directory_title).performClick();
        idle();
        View wall = selection.requireView().findViewById(ViewIds.directory_list_layout);
        assertEquals(View.VISIBLE, wall.getVisibility());
        RecyclerView folders = layOut(wall.findViewById(IdRes.directory_list), 1080, 1200);
        List<String> names = new ArrayList<>();
        View download = null;
        // Each row is recorded as name plus count, for example "Camera 2" for a and b and
        // "Download 1" for d; the Download row is kept for the click. The list doubles as the
        // assertion message, so a failure shows every row.
        for (int i = 0; i < folders.getChildCount(); i++) {
            String name = ((android.widget.TextView) folders.getChildAt(i).findViewById(IdRes.directory_name)).getText().toString();
            names.add(name + " " + ((android.widget.TextView) folders.getChildAt(i).findViewById(IdRes.directory_count)).getText());
            if (name.equals("Download")) {
                download = folders.getChildAt(i);
            }
        }
        assertTrue(names.toString(), names.contains("Camera 2") && names.contains("Download 1"));
        download.performClick();
        // The same RecyclerView stays in place; only its adapter's count drops to Download's one
        // video, so layOut is run again to create the new cell.
        settle(() -> grid.getAdapter().getItemCount() == 1);
        layOut(grid, 1080, 1200);
        assertEquals("d.mp4", cellName(grid, 0));
    }

    /** A photo held on the selection's Photos tab shows full size; picked, it joins the project as a still clip of the default length (3 s). */
    @Test
    public void addsAPhotoAsAStillClip() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addImage(camera, "p.png", 640, 480);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        ((com.google.android.material.tabs.TabLayout) selection.requireView().findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        // Tab 1 is the Photos tab; its page is found with instanceof ImageFragment, unlike
        // videoGrid's exact-class match.
        idle();
        RecyclerView photos = null;
        for (Fragment page : selection.getChildFragmentManager().getFragments()) {
            if (page instanceof ImageFragment) {
                photos = page.requireView().findViewById(IdRes.wallRecyclerView);
            }
        }
        RecyclerView grid = photos;
        settle(() -> grid.getAdapter().getItemCount() >= 1);
        layOut(grid, 1080, 1200);
        // held, the photo shows full size until the finger is lifted
        float x = grid.getChildAt(0).getLeft() + 20, y = grid.getChildAt(0).getTop() + 20;
        // A down without an up holds the photo; the preview fragment's arguments carry the file
        // path under Key.Image.Preview.Path.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        settle(() -> FragmentUtils.hasFragment(editor, ImagePreviewFragment.class));
        Fragment preview = FragmentUtils.findFragment(editor, ImagePreviewFragment.class);
        assertEquals("p.png", new File(preview.requireArguments().getString("Key.Image.Preview.Path")).getName());
        // The lift 900 ms later must remove the preview; only then is the photo tapped and added.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(!FragmentUtils.hasFragment(editor, ImagePreviewFragment.class));
        touch(grid, 0, 50, 0);
        selection.requireView().findViewById(ViewIds.next_button).performClick();
        settle(() -> ClipManager.getInstance(app).getClipCount() >= 2);
        idle();
        // The still clip is at index 1, after a, and its length is the default 3 s, 3_000_000 µs.
        MediaClip photo = ClipManager.getInstance(app).getClip(1);
        assertEquals("p.png", new File(photo.getPath()).getName());
        assertTrue(photo.isImage());
        assertEquals(3_000_000L, photo.getDuration());
        assertEquals(java.util.Arrays.asList("a.mp4", "p.png"), TestMediaStore.playerClips());
    }

    /** Replace with a shorter video: the editor first says that the clip will be shorter; on OK the whole video takes its place. */
    @Test
    public void replacesTheClipWithAShorterVideoAfterTheHint() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "c.mp4", 1280, 720, 3_000_000L);
        openEditor(a);
        menu(39);
        VideoSelectionFragment selection = (VideoSelectionFragment) FragmentUtils.findFragment(editor, VideoSelectionFragment.class);
        // c (3 s) is shorter than a (5 s), so the tap opens a dialog instead of the cut panel.
        touch(videoGrid(selection, 2), 0, 50, 0);
        settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog hint = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) hint.findViewById(android.R.id.message)).getText().toString().contains("shorter"));
        // Until OK is pressed, the project still holds only a.
        assertEquals(java.util.Collections.singletonList("a.mp4"), names(ClipManager.getInstance(app).getClips()));
        // After OK, the whole 3-second video replaces a, the player holds only c, and the
        // selection is closed.
        hint.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        MediaClip clip = ClipManager.getInstance(app).getClip(0);
        assertEquals("c.mp4", new File(clip.getPath()).getName());
        assertEquals(3_000_000L, clip.getDuration());
        assertEquals(java.util.Collections.singletonList("c.mp4"), TestMediaStore.playerClips());
        assertTrue(!FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
    }

    /** Back on the import panel drops the picked video: nothing is left to add and the preview has the project again. */
    @Test
    public void backOnTheImportPanelDropsThePickedVideo() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        File b = store.addVideo(camera, "b.mp4", 1280, 720, 8_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        selection.requireView().findViewById(ViewIds.add_media_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The same pick flow as the import test, with no handle drag before back is pressed.
        shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(b)));
        Class<?> panel = com.jalralin.instashot.fragment.video.VideoImportFragment.class;
        settle(() -> FragmentUtils.hasFragment(editor, panel));
        idle();
        // While the import panel shows, the player holds only b.
        assertEquals(java.util.Collections.singletonList("b.mp4"), TestMediaStore.playerClips());

        // Back on the activity removes the panel but leaves the selection open.
        editor.onBackPressed();
        idle();
        assertTrue(!FragmentUtils.hasFragment(editor, panel));
        assertTrue(FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
        // Nothing is picked, so Next stays disabled and the player is back on the project's a.
        assertTrue(!selection.requireView().findViewById(ViewIds.next_button).isEnabled());
        assertEquals(java.util.Collections.singletonList("a.mp4"), TestMediaStore.playerClips());
    }

    /** The editor left and resumed while a press preview shows: the preview goes, and Next then adds the pick and closes the selection. */
    @Test
    public void previewLeftOpenWhenTheEditorPausesIsDroppedOnResume() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "b.mp4", 1280, 720, 4_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        RecyclerView grid = videoGrid(selection, 2);
        // A down without an up keeps the press preview open while the activity is paused and
        // resumed.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                grid.getChildAt(0).getLeft() + 20, grid.getChildAt(0).getTop() + 20, 0));
        settle(() -> FragmentUtils.hasFragment(editor, VideoEditFragment.class));
        controller.pause().resume();
        idle();
        // After resume the preview fragment is gone, yet the selection still works: a tap on b and
        // Next add it after a.
        assertTrue(!FragmentUtils.hasFragment(editor, VideoEditFragment.class));

        touch(grid, 0, 50, 0);
        selection.requireView().findViewById(ViewIds.next_button).performClick();
        settle(() -> ClipManager.getInstance(app).getClipCount() >= 2);
        idle();
        assertEquals(java.util.Arrays.asList("a.mp4", "b.mp4"), names(ClipManager.getInstance(app).getClips()));
        assertTrue(!FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
    }

    /** The editor left and resumed, then Next tapped while the pick still loads: the pick is added once loaded. */
    @Test
    public void nextTappedWhileThePickLoadsAfterTheEditorResumedAddsIt() throws Exception {
        File a = store.addVideo(camera, "a.mp4", 1280, 720, 5_000_000L);
        store.addVideo(camera, "b.mp4", 1280, 720, 4_000_000L);
        openEditor(a);
        VideoSelectionFragment selection = openSelection();
        RecyclerView grid = videoGrid(selection, 2);
        // This time the pause and resume come before any pick.
        controller.pause().resume();
        idle();

        float x = grid.getChildAt(0).getLeft() + 20, y = grid.getChildAt(0).getTop() + 20;
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down is a tap that picks b; no idle runs before Next, so Next is
        // pressed while the pick's clip is still loading.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Next at once: the pick's clip is still loading, so the add waits for it
        selection.requireView().findViewById(ViewIds.next_button).performClick();
        // Next must still add b once its load completes: the project becomes a, b and the
        // selection closes.
        settle(() -> ClipManager.getInstance(app).getClipCount() >= 2);
        idle();
        assertEquals(java.util.Arrays.asList("a.mp4", "b.mp4"), names(ClipManager.getInstance(app).getClips()));
        assertTrue(!FragmentUtils.hasFragment(editor, VideoSelectionFragment.class));
    }
}
