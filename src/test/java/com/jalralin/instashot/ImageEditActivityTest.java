package com.jalralin.instashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.home.detail.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import unnamed.ContainerItem;
import unnamed.ControlledGraphicItem;
import unnamed.GraphicsManager;
import unnamed.MainMenuFragment;
import unnamed.ResourceIds;

/** The photo editor's jobs, each from its entry: the gallery, a share, its menus, save and the result page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    private Application app;
    private final java.util.List<ActivityController<?>> opened = new ArrayList<>();
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // The device's free space: 1 GB.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 1 << 20, 1 << 18, 1 << 18);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A tap is refused within 500 ms of the last one (ClickUtils keeps its time across tests).
        java.lang.reflect.Field lastClick = unnamed.ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // A main-thread post left by an earlier test's looper would hold back EventBus's deliveries.
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(
                org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        for (Class<?> type : new Class<?>[]{GraphicsManager.class, unnamed.PhotoGridManager.class, com.jalralin.videoglitch.edit.loaddata.DataLoader.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Screens left open would stay registered on the event bus for the next test. */
    @org.junit.After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screenshot of the given size in one colour, as the recorder writes it. */
    private File screenshot(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return screenshot(name, bitmap);
    }

    private File screenshot(String name, Bitmap bitmap) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A screenshot red over blue, a half each. */
    private File redOverBlue(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.clipRect(0, 0, 400, 150);
        canvas.drawColor(Color.RED);
        return screenshot(name, bitmap);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ImageEditActivity openEditor(Intent intent) throws InterruptedException {
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        opened.add(controller);
        ImageEditActivity activity = controller.get();
        waitFor(() -> container() != null && container().getState() == ContainerItem.STATE_LOADED
                && activity.findViewById(unnamed.IdRes.image_edit_progress).getVisibility() != android.view.View.VISIBLE);
        return activity;
    }

    /** The recorder hands a screenshot on to the photo editor (GuideManager, as the gallery's Edit does). */
    private ImageEditActivity openScreenshot(File shot) throws InterruptedException {
        unnamed.GuideManager.getInstance().edit(app, shot.getPath());
        return openEditor(shadowOf(app).getNextStartedActivity());
    }

    private static void click(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        android.view.View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static androidx.recyclerview.widget.RecyclerView emojiList(android.view.View view) {
        return shownList(view, com.torsavia.aorecorder.artboard.sticker.adapter.EmojiAdapter.class);
    }

    /** The shown list under view whose adapter is of the given type. */
    private static androidx.recyclerview.widget.RecyclerView shownList(android.view.View view, Class<?> adapter) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown()
                && adapter.isInstance(((androidx.recyclerview.widget.RecyclerView) view).getAdapter())) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = shownList(((android.view.ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.view.View firstEmoji(android.view.View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = firstEmoji(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private ContainerItem container() {
        GraphicsManager manager = GraphicsManager.getInstance();
        return manager != null ? manager.getContainerItem() : null;
    }

    /** The gallery's Edit opens the screenshot in the photo editor: the photo is loaded, fitted in the canvas, under the main menu. */
    @Test
    public void galleryEditOpensTheScreenshot() throws Exception {
        File shot = screenshot("Screenshot_edit.png", 400, 300, Color.RED);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)
                .putStringArrayListExtra("svklzvb3", new ArrayList<>(Collections.singletonList(shot.getPath())))).setup().get();
        gallery.findViewById(ResourceIds.editButton).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), intent.getComponent().getClassName());

        ImageEditActivity editor = openEditor(intent);
        ControlledGraphicItem photo = container().getSelectedItem();
        assertNotNull(photo);
        assertEquals(shot.getPath(), photo.getImagePath());
        assertEquals(4f / 3, (float) photo.getWidth() / photo.getHeight(), 0.01f);
        assertEquals(Color.RED, photo.getBitmap().getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        // The canvas takes the stored photo ratio (1:1 until the ratio panel sets another), the photo fitted inside.
        assertEquals(container().getLayoutWidth(), container().getLayoutHeight());
        assertEquals(container().getLayoutWidth(), photo.getBounds().width(), 6f);
        assertTrue(editor.isMenuShowing(MainMenuFragment.class));
    }

    /** A photo shared from another app (ACTION_SEND, a content Uri) is copied in and opens in the photo editor. */
    @Test
    public void sharedPhotoOpensInTheEditor() throws Exception {
        File source = screenshot("shared.png", 300, 500, Color.BLUE);
        android.net.Uri uri = android.net.Uri.parse("content://com.example.gallery/photos/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(source));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        assertEquals(com.jalralin.videoglitch.ShareEntryPhotoEdit.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        com.jalralin.videoglitch.ShareEntryPhotoEdit entry = Robolectric.buildActivity(
                com.jalralin.videoglitch.ShareEntryPhotoEdit.class, share).setup().get();
        waitFor(entry::isFinishing);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), intent.getComponent().getClassName());

        openEditor(intent);
        ControlledGraphicItem photo = container().getSelectedItem();
        assertEquals(3f / 5, (float) photo.getWidth() / photo.getHeight(), 0.01f);
        assertEquals(Color.BLUE, photo.getBitmap().getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        assertTrue(new File(photo.getImagePath()).exists());
    }

    /** Tools: Text adds a text that takes the typed words, Sticker's emoji page adds an emoji over the photo. */
    @Test
    public void addTextAndSticker() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_text.png", 400, 300, Color.GREEN));
        click(editor, unnamed.R.id.image_menu_tools);
        assertTrue(editor.isMenuShowing(unnamed.ToolMenuFragment.class));
        click(editor, unnamed.R.id.tool_menu_text);
        android.widget.EditText field = editor.findViewById(unnamed.R.id.overlay_menu_text);
        field.setText("Hello");
        click(editor, unnamed.R.id.overlay_menu_done);
        GraphicsManager manager = GraphicsManager.getInstance();
        assertEquals(1, manager.getTextCount());
        unnamed.TextItem text = null;
        for (com.jalralin.graphicproc.graphicsitems.GraphicItem item : manager.getItems()) {
            if (item instanceof unnamed.TextItem) text = (unnamed.TextItem) item;
        }
        assertEquals("Hello", text.getText());

        click(editor, unnamed.R.id.tool_menu_sticker);
        assertTrue(editor.isMenuShowing(unnamed.VideoStickerFragment.class));
        androidx.viewpager.widget.ViewPager pages = editor.findViewById(unnamed.R.id.sticker_viewPager);
        pages.setCurrentItem(1, false);
        waitFor(() -> emojiList(pages) != null && firstEmoji(emojiList(pages)) != null);
        assertTrue(firstEmoji(emojiList(pages)).performClick());
        waitFor(() -> manager.getStickerCount() == 1);
        android.graphics.RectF sticker = manager.getSelectedItem().getBounds();
        // Placed in the middle of the photo's canvas.
        assertEquals(container().getLayoutWidth() / 2f, sticker.centerX(), 2f);
        assertEquals(container().getLayoutHeight() / 2f, sticker.centerY(), 2f);
        // the selected sticker's delete corner, drawn while the sticker panel is open, deletes it
        com.jalralin.graphicproc.graphicsitems.ItemView canvas = editor.findViewById(unnamed.IdRes.item_view);
        canvas.draw(new android.graphics.Canvas());
        android.graphics.RectF delete = org.robolectric.util.ReflectionHelpers.getField(canvas, "deleteIconBounds");
        long down = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, delete.left + 2, delete.top + 2, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, delete.left + 2, delete.top + 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, manager.getStickerCount());
        assertEquals(1, manager.getTextCount());
        assertTrue(canvas.isDirty());
        // the panel's close gives the tool menu back, whose Back goes on to the main menu
        click(editor, unnamed.R.id.btn_close);
        assertTrue(editor.isMenuShowing(unnamed.ToolMenuFragment.class) && !editor.isMenuShowing(unnamed.VideoStickerFragment.class));
        click(editor, unnamed.R.id.tool_menu_back);
        assertTrue(!editor.isMenuShowing(unnamed.ToolMenuFragment.class) && !editor.hasOpenPanel());
    }

    /** A touch through the canvas, down and up at (x, y), as a finger taps. */
    private static void tap(android.view.View canvas, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        long down = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The view and the views it stands in are drawn whole, not dimmed. */
    private static void assertFullStrength(android.view.View view) {
        for (android.view.View v = view; v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            assertEquals(1f, v.getAlpha(), 0f);
        }
    }

    /** The saved JPEG's columns, between its photo's top and bottom, where a pixel is far from the green photo. */
    private static int textWidth(Bitmap saved) {
        int left = saved.getWidth(), right = -1;
        for (int y = saved.getHeight() / 4; y < saved.getHeight() * 3 / 4; y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y);
                if (Color.green(p) < 150 || Color.red(p) > 100) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right - left;
    }

    private Bitmap save(ImageEditActivity editor) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        click(editor, unnamed.IdRes.image_edit_save);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return android.graphics.BitmapFactory.decodeFile(shadowOf(app).getNextStartedActivity().getStringExtra("Key.Save.File.Path"));
    }

    /** A text placed and Done, its corner tapped on the canvas: the overlay menu takes new words, and the saved picture shows them, not the old. */
    @Test
    public void textsCornerChangesItsWords() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_retext.png", 400, 300, Color.GREEN));
        click(editor, unnamed.R.id.image_menu_tools);
        click(editor, unnamed.R.id.tool_menu_text);
        com.jalralin.graphicproc.graphicsitems.GraphicItem text = GraphicsManager.getInstance().getSelectedItem();
        float centre = text.getBounds().centerX();
        ((android.widget.EditText) editor.findViewById(unnamed.R.id.overlay_menu_text)).setText("HELLO WORLD");
        // typed words grow about the text's centre
        assertEquals(centre, text.getBounds().centerX(), 2f);
        ((android.widget.EditText) editor.findViewById(unnamed.R.id.overlay_menu_text)).setText("i");
        click(editor, unnamed.R.id.overlay_menu_done);
        assertTrue(!editor.isMenuShowing(unnamed.OverlayMenuFragment.class));
        // the selected text's delete corner: the presenter's text editor
        android.view.View canvas = editor.findViewById(unnamed.IdRes.item_view);
        canvas.draw(new android.graphics.Canvas());
        android.graphics.RectF corner = org.robolectric.util.ReflectionHelpers.getField(canvas, "deleteIconBounds");
        tap(canvas, corner.centerX(), corner.centerY());
        android.widget.EditText field = editor.findViewById(unnamed.R.id.overlay_menu_text);
        assertEquals("i", field.getText().toString());
        field.setText("WWWWWW");
        click(editor, unnamed.R.id.overlay_menu_done);
        Bitmap saved = save(editor);
        assertTrue(String.valueOf(textWidth(saved)), textWidth(saved) > saved.getWidth() / 4);
    }

    /** Tools, Text, then Back without Done: the new text, which got no words, leaves the photo. */
    @Test
    public void backWithoutDoneDropsTheNewText() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_notext.png", 400, 300, Color.GREEN));
        click(editor, unnamed.R.id.image_menu_tools);
        click(editor, unnamed.R.id.tool_menu_text);
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isMenuShowing(unnamed.ToolMenuFragment.class) && !editor.isMenuShowing(unnamed.OverlayMenuFragment.class));
        assertEquals(0, GraphicsManager.getInstance().getTextCount());
    }

    /** Tools, Sticker, the pick page's add cell, and a magenta picture of one's own picked: one sticker. */
    private void placeOwnPicture(ImageEditActivity editor) throws Exception {
        click(editor, unnamed.R.id.image_menu_tools);
        click(editor, unnamed.R.id.tool_menu_sticker);
        androidx.viewpager.widget.ViewPager pages = editor.findViewById(unnamed.R.id.sticker_viewPager);
        waitFor(() -> pickCell(pages) != null);
        assertTrue(pickCell(pages).performClick());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(screenshot("own.png", 120, 120, Color.MAGENTA))));
        waitFor(() -> GraphicsManager.getInstance().getStickerCount() == 1);
    }

    /** A sticker placed, its panel and the tool menu closed, tapped on the canvas: the overlay menu's Delete takes it off the canvas and the saved picture. */
    @Test
    public void tapAStickerToDeleteIt() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_unstick.png", 400, 300, Color.GREEN));
        placeOwnPicture(editor);
        com.jalralin.graphicproc.graphicsitems.GraphicItem sticker = GraphicsManager.getInstance().getSelectedItem();
        click(editor, unnamed.R.id.btn_close);
        click(editor, unnamed.R.id.tool_menu_back);
        android.view.View canvas = editor.findViewById(unnamed.IdRes.item_view);
        tap(canvas, sticker.getBounds().centerX(), sticker.getBounds().centerY());
        assertFullStrength(editor.findViewById(unnamed.R.id.overlay_menu_delete));
        click(editor, unnamed.R.id.overlay_menu_delete);
        assertEquals(0, GraphicsManager.getInstance().getStickerCount());
        assertTrue(!editor.hasOpenPanel());
        assertFullStrength(editor.findViewById(unnamed.R.id.image_menu_tools));
        Bitmap saved = save(editor);
        float scale = (float) saved.getWidth() / canvas.getWidth();
        int pixel = saved.getPixel((int) (sticker.getBounds().centerX() * scale), (int) (sticker.getBounds().centerY() * scale));
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    /** Tools, Sticker, the pick page's add cell: the picked picture of one's own becomes a sticker over the photo, shown once it has popped in, and saved with it. */
    @Test
    public void ownPictureSticker() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_own.png", 400, 300, Color.GREEN));
        placeOwnPicture(editor);
        android.graphics.RectF at = GraphicsManager.getInstance().getSelectedItem().getBounds();
        android.view.View canvas = editor.findViewById(unnamed.IdRes.item_view);
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shown));
        // The sticker pops in (300 ms): the screen draws the canvas again as it grows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(canvas.isDirty());
        canvas.draw(new android.graphics.Canvas(shown));
        assertEquals(Color.MAGENTA, shown.getPixel((int) at.centerX(), (int) at.centerY()));
        Bitmap saved = save(editor);
        float scale = (float) saved.getWidth() / canvas.getWidth();
        int pixel = saved.getPixel((int) (at.centerX() * scale), (int) (at.centerY() * scale));
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) > 240);
    }

    /** A double tap on the sticker opens its opacity panel: the slider at half lets the green photo through it; its close gives the sticker panel back, and closing on leads to the main menu. */
    @Test
    public void stickerOpacity() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_opacity.png", 400, 300, Color.GREEN));
        placeOwnPicture(editor);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        android.graphics.RectF at = GraphicsManager.getInstance().getSelectedItem().getBounds();
        android.view.View canvas = editor.findViewById(unnamed.IdRes.item_view);
        for (int tap = 0; tap < 2; tap++) {
            long down = android.os.SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20, android.view.MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(editor.isMenuShowing(unnamed.StickerOpacityFragment.class));
        ((com.jalralin.instashot.filter.ui.SeekBarWithTextView) editor.findViewById(unnamed.R.id.seekbar_opacity)).getSeekBar().setProgress(50);
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shown));
        int pixel = shown.getPixel((int) at.centerX(), (int) at.centerY());
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 100 && Color.red(pixel) < 160 && Color.green(pixel) > 100);
        click(editor, unnamed.R.id.btn_close);
        assertTrue(editor.isMenuShowing(unnamed.VideoStickerFragment.class) && !editor.isMenuShowing(unnamed.StickerOpacityFragment.class));
        // the panels leave no entry behind: the sticker panel's close and the tool menu's Back reach the main menu
        click(editor, unnamed.R.id.btn_close);
        click(editor, unnamed.R.id.tool_menu_back);
        assertTrue(!editor.isMenuShowing(unnamed.ToolMenuFragment.class) && !editor.hasOpenPanel());
    }

    /** The sticker pick page's add cell (its first cell). */
    private static android.view.View pickCell(android.view.View pages) {
        androidx.recyclerview.widget.RecyclerView grid = shownList(pages, com.torsavia.aorecorder.artboard.sticker.adapter.PickGridAdapter.class);
        return grid != null && grid.getChildCount() > 0 ? firstEmoji(grid.getChildAt(0)) : null;
    }

    /** Tools, Sticker: the panel offers the material server's packs; the GIF pack's page downloads it, and its first GIF is added and saved with the photo. */
    @Test
    public void stickerFromADownloadedPack() throws Exception {
        File root = folder.newFolder("materials");
        materialserver.StubMaterials.write(root);
        materialserver.MaterialServer server = new materialserver.MaterialServer(root);
        server.start(0);
        try {
            unnamed.AppPreferences.getSharedPrefs(app).edit().putString(unnamed.ServerUrls.KEY_SERVER_URL, server.getBaseUrl()).commit();
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
            ImageEditActivity editor = openScreenshot(screenshot("Screenshot_pack.png", 400, 300, Color.BLUE));
            click(editor, unnamed.R.id.image_menu_tools);
            com.jalralin.videoglitch.edit.loaddata.DataLoader loader = com.jalralin.videoglitch.edit.loaddata.DataLoader.getInstance();
            waitFor(() -> loader.stickerClient != null && loader.stickerClient.getModel() != null);
            click(editor, unnamed.R.id.tool_menu_sticker);
            android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(unnamed.R.id.tabs)).getChildAt(0);
            assertEquals(5, tabs.getChildCount());
            tabs.getChildAt(4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.viewpager.widget.ViewPager pages = editor.findViewById(unnamed.R.id.sticker_viewPager);
            android.view.View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(4).getView();
            page.findViewById(unnamed.R.id.download).performClick();
            android.widget.GridView grid = page.findViewById(unnamed.R.id.gridview);
            waitFor(() -> grid.getAdapter() instanceof unnamed.GifAdapter && new File(unnamed.StickerPaths.getStickerDir("blinks"), "1.gif").isFile());
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            waitFor(() -> GraphicsManager.getInstance().getStickerCount() == 1);
            android.graphics.RectF at = GraphicsManager.getInstance().getSelectedItem().getBounds();
            shadowOf(app).clearNextStartedActivities();
            click(editor, unnamed.IdRes.image_edit_save);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Bitmap saved = android.graphics.BitmapFactory.decodeFile(shadowOf(app).getNextStartedActivity().getStringExtra("Key.Save.File.Path"));
            float scale = (float) saved.getWidth() / editor.findViewById(unnamed.IdRes.item_view).getWidth();
            int pixel = saved.getPixel((int) (at.centerX() * scale), (int) (at.centerY() * scale));
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 160 && Color.blue(pixel) < 120);
        } finally {
            server.stop();
        }
    }

    /** Tools, Filter: a tile downloads its lookup table from the material server on the first tap; the second sets it on the photo, which is decoded again through it. */
    @Test
    public void applyAFilter() throws Exception {
        Bitmap table = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.YELLOW);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        table.compress(Bitmap.CompressFormat.PNG, 100, png);
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        java.util.List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            unnamed.AppPreferences.getSharedPrefs(app).edit().putString(unnamed.ServerUrls.KEY_SERVER_URL,
                    "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()).commit();
            ImageEditActivity editor = openScreenshot(screenshot("Screenshot_filter.png", 400, 300, Color.GRAY));
            click(editor, unnamed.R.id.image_menu_tools);
            click(editor, unnamed.R.id.tool_menu_filter);
            androidx.recyclerview.widget.RecyclerView tiles = editor.findViewById(unnamed.R.id.tool_menu_filter_list);
            waitFor(() -> tiles.findViewHolderForAdapterPosition(1) != null);
            unnamed.FilterItem warm = (unnamed.FilterItem) tiles.findViewHolderForAdapterPosition(1).itemView.getTag();
            assertEquals("Warm", warm.getName());
            tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> new File(warm.getPath()).isFile()
                    && unnamed.DownloadStateManager.getInstance().getState(warm.getServerData()) == 1);
            assertTrue(requested.contains("/VideoGlitch/res/filter/lookup_warm.png"));

            ControlledGraphicItem photo = container().getSelectedItem();
            tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> editor.findViewById(unnamed.IdRes.image_edit_progress).getVisibility() != android.view.View.VISIBLE);
            assertEquals(1, photo.getGpuFilter().getFilterProperty().getId());
            assertEquals(warm.getPath(), photo.getGpuFilter().getFilterProperty().getLookupName());
            assertTrue(photo.getGpuFilter().isEffective());
            assertTrue(photo.isValid());
        } finally {
            server.stop(0);
        }
    }

    /** Save writes the edited photo as a JPEG at the photo's resolution in the canvas's shape in the output folder, adds it to the media store and opens the result page, whose share hands it on and whose Save names the file. */
    @Test
    public void saveAndShare() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_save.png", 400, 300, Color.RED));
        click(editor, unnamed.IdRes.image_edit_save);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), result.getComponent().getClassName());
        File saved = new File(result.getStringExtra("Key.Save.File.Path"));
        assertEquals(com.jalralin.baseutils.utils.PathUtils.getSaveFolderPath(app), saved.getParent());
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        Bitmap photo = android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(saved), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The 1:1 canvas at the photo's long side, the photo across its width, the canvas black above it.
        assertEquals(400, photo.getWidth());
        assertEquals(400, photo.getHeight());
        int middle = photo.getPixel(200, 200), top = photo.getPixel(200, 20);
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.red(top) < 16);
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        ImageResultActivity page = Robolectric.buildActivity(ImageResultActivity.class, result).setup().get();
        assertEquals(200, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(unnamed.IdRes.previewImage)).getDrawable()).getBitmap().getWidth());
        click(page, unnamed.IdRes.shareOtherButton);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(com.torsavia.aorecorder.home.share.SceneShareActivity.class.getName(), share.getComponent().getClassName());
        com.torsavia.aorecorder.common.beans.ShareContent content = share.getParcelableExtra("ShareContent");
        assertEquals("image/jpeg", content.getMimeType());
        assertEquals(saved.getPath(), content.getPath());
        // the page's Save tells where the photo is
        click(page, unnamed.IdRes.saveButton);
        assertEquals("Saved to " + saved.getPath(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Saved, back from the result page, rotated and saved again: the picture shows the photo turned, at 300x400 (the red top on the right). */
    @Test
    public void saveAgainRotated() throws Exception {
        ImageEditActivity editor = openScreenshot(redOverBlue("Screenshot_turned.png"));
        click(editor, unnamed.IdRes.image_edit_save);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ImageResultActivity> page = Robolectric.buildActivity(ImageResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        opened.add(page);
        click(page.get(), unnamed.IdRes.closeButton);
        assertTrue(page.get().isFinishing());
        click(editor, unnamed.R.id.image_menu_rotate);
        click(editor, unnamed.IdRes.image_edit_save);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Bitmap photo = android.graphics.BitmapFactory.decodeFile(shadowOf(app).getNextStartedActivity().getStringExtra("Key.Save.File.Path"));
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        int left = photo.getPixel(75, 200), right = photo.getPixel(225, 200);
        assertTrue(Integer.toHexString(left) + " " + Integer.toHexString(right), Color.blue(left) > 240 && Color.red(right) > 240);
    }

    /** Rotate turns the photo a quarter: the 4:3 shot stands 3:4 in the canvas; the menu still answers: a second Rotate lays it 4:3 again, Tools opens its menu. */
    @Test
    public void rotate() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_rotate.png", 400, 300, Color.RED));
        ControlledGraphicItem photo = container().getSelectedItem();
        click(editor, unnamed.R.id.image_menu_rotate);
        waitFor(() -> editor.findViewById(unnamed.IdRes.image_edit_progress).getVisibility() != android.view.View.VISIBLE);
        assertEquals(90f, photo.getRotation(), 0.01f);
        android.graphics.RectF bounds = photo.getBounds();
        assertEquals(3f / 4, bounds.width() / bounds.height(), 0.02f);
        assertEquals(container().getLayoutHeight(), bounds.height(), 6f);
        click(editor, unnamed.R.id.image_menu_rotate);
        assertEquals(180f, photo.getRotation(), 0.01f);
        assertEquals(4f / 3, photo.getBounds().width() / photo.getBounds().height(), 0.02f);
        click(editor, unnamed.R.id.image_menu_tools);
        assertTrue(editor.isMenuShowing(unnamed.ToolMenuFragment.class));
    }

    /** Crop in the menu: the crop screen it opens. */
    private ImageCropActivity openCrop(ImageEditActivity editor) {
        click(editor, unnamed.R.id.image_menu_crop);
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, open).setup().visible();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The frame's left edge dragged to the middle, Done: the editor takes the screen's crop. */
    private void cropLeftHalf(ImageEditActivity editor, ImageCropActivity screen) {
        com.jalralin.crop.CropImageView frame = screen.findViewById(unnamed.R.id.crop_view);
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, y, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, frame.getWidth() / 2f, y, 0));
        click(screen, unnamed.R.id.crop_apply);
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(screen.getIntent(), android.app.Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** Crop opens the crop screen on the photo; dragging the frame's left edge to the middle and Done leave the right half of the photo. */
    @Test
    public void crop() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_crop.png", 400, 300, Color.RED));
        ImageCropActivity screen = openCrop(editor);
        android.view.View frame = screen.findViewById(unnamed.R.id.crop_view);
        assertEquals(4f / 3, (float) frame.getWidth() / frame.getHeight(), 0.02f);
        cropLeftHalf(editor, screen);

        ControlledGraphicItem photo = container().getSelectedItem();
        waitFor(() -> photo.getWidth() * 3 < photo.getHeight() * 2 + 6);
        assertEquals(0.5f, photo.getCropFilter().getCropX(), 0.02f);
        assertEquals(2f / 3, (float) photo.getWidth() / photo.getHeight(), 0.03f);
    }

    /** A rotated photo stands turned on the crop screen (red over blue turned: red on the right); its right half kept is the red top of the file, which the editor shows turned (3:8). */
    @Test
    public void cropARotatedPhoto() throws Exception {
        ImageEditActivity editor = openScreenshot(redOverBlue("Screenshot_crop_turned.png"));
        click(editor, unnamed.R.id.image_menu_rotate);
        ImageCropActivity screen = openCrop(editor);
        com.jalralin.crop.CropImageView frame = screen.findViewById(unnamed.R.id.crop_view);
        assertEquals(3f / 4, (float) frame.getWidth() / frame.getHeight(), 0.02f);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
        cropLeftHalf(editor, screen);

        ControlledGraphicItem photo = container().getSelectedItem();
        waitFor(() -> photo.getWidth() > photo.getHeight() * 2);
        assertEquals(0.5f, photo.getCropFilter().getCropHeight(), 0.02f);
        assertEquals(0f, photo.getCropFilter().getCropY(), 0.02f);
        assertEquals(Color.RED, photo.getBitmap().getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        assertEquals(3f / 8, photo.getBounds().width() / photo.getBounds().height(), 0.03f);
    }

    /** Crop keeps the right half of the 4:3 shot (2:3); Ratio's Original tile then lays the canvas out 2:3, the photo filling it. */
    @Test
    public void originalRatioOfACroppedPhoto() throws Exception {
        ImageEditActivity editor = openScreenshot(redOverBlue("Screenshot_original.png"));
        cropLeftHalf(editor, openCrop(editor));
        waitFor(() -> container().getSelectedItem().getWidth() * 3 < container().getSelectedItem().getHeight() * 2 + 6);
        click(editor, unnamed.R.id.image_menu_ratio);
        tapRatioTile(editor, 0);
        assertEquals(2f / 3, (float) container().getLayoutWidth() / container().getLayoutHeight(), 0.02f);
        assertEquals(container().getLayoutWidth(), container().getSelectedItem().getBounds().width(), 6f);
    }

    private static void drag(android.view.View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 10, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 110, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's next frame.
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Brush: a black stroke across the green top, a mosaic stroke along the line to the blue bottom, Done: the photo in the editor is the brushed copy. */
    @Test
    public void brushAndMosaic() throws Exception {
        File shot = screenshot("Screenshot_brush.png", 400, 300, Color.GREEN);
        Bitmap twoColours = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        twoColours.eraseColor(Color.GREEN);
        for (int y = 150; y < 300; y++) for (int x = 0; x < 400; x++) twoColours.setPixel(x, y, Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            twoColours.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEditActivity editor = openScreenshot(shot);
        ImageBrushActivity screen = openBrush(editor);
        android.view.View canvas = screen.findViewById(unnamed.R.id.brush_canvas);
        assertEquals(4f / 3, (float) canvas.getWidth() / canvas.getHeight(), 0.02f);
        click(screen, unnamed.R.id.colorCircle2);
        drag(canvas, 10, canvas.getHeight() / 4f, canvas.getWidth() - 10, canvas.getHeight() / 4f);
        click(screen, unnamed.R.id.shapeMosaic);
        drag(canvas, 10, canvas.getHeight() / 2f, canvas.getWidth() - 10, canvas.getHeight() / 2f);
        click(screen, unnamed.R.id.brush_apply);
        waitFor(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("hasDoodle", false));
        assertTrue(result.getBooleanExtra("hasMosaic", false));
        shadowOf(editor).receiveResult(screen.getIntent(), android.app.Activity.RESULT_OK, result);

        waitFor(() -> container().getSelectedItem() != null && container().getSelectedItem().getImagePath().contains("brush_")
                && container().getState() == ContainerItem.STATE_LOADED);
        Bitmap photo = container().getSelectedItem().getBitmap();
        int stroke = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 4);
        assertTrue(Integer.toHexString(stroke), Color.green(stroke) < 60);
        int blurred = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2 - 2);
        assertTrue(Integer.toHexString(blurred), Color.green(blurred) > 40 && Color.blue(blurred) > 40);
        int untouched = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 8);
        assertTrue(Color.green(untouched) > 200 && Color.blue(untouched) < 50);
    }

    /** The main menu's Brush: the brush screen, started from the intent the editor sent. */
    private ImageBrushActivity openBrush(ImageEditActivity editor) {
        click(editor, unnamed.R.id.image_menu_brush);
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ImageBrushActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ImageBrushActivity> controller = Robolectric.buildActivity(ImageBrushActivity.class, open).setup().visible();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A rotated photo stands turned on the brush screen (red over blue turned: red on the right); a stroke and Done leave it turned in the editor. */
    @Test
    public void brushARotatedPhoto() throws Exception {
        ImageEditActivity editor = openScreenshot(redOverBlue("Screenshot_brush_turned.png"));
        click(editor, unnamed.R.id.image_menu_rotate);
        ImageBrushActivity screen = openBrush(editor);
        android.view.View canvas = screen.findViewById(unnamed.R.id.brush_canvas);
        assertEquals(3f / 4, (float) canvas.getWidth() / canvas.getHeight(), 0.02f);
        drag(canvas, 10, canvas.getHeight() / 4f, canvas.getWidth() - 10, canvas.getHeight() / 4f);
        click(screen, unnamed.R.id.brush_apply);
        waitFor(screen::isFinishing);
        shadowOf(editor).receiveResult(screen.getIntent(), android.app.Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> container().getSelectedItem().getImagePath().contains("brush_") && container().getState() == ContainerItem.STATE_LOADED);
        android.graphics.RectF bounds = container().getSelectedItem().getBounds();
        assertEquals(3f / 4, bounds.width() / bounds.height(), 0.02f);
        Bitmap photo = container().getSelectedItem().getBitmap();
        int left = photo.getPixel(photo.getWidth() / 4, photo.getHeight() * 3 / 4), right = photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() * 3 / 4);
        assertTrue(Integer.toHexString(left) + " " + Integer.toHexString(right), Color.blue(left) > 240 && Color.red(right) > 240);
    }

    /** The brush's undo takes back the last mosaic stroke in mosaic mode and the last doodle stroke in a brush mode; with both gone, Done leaves the photo as it was. */
    @Test
    public void brushUndo() throws Exception {
        File shot = screenshot("Screenshot_undo.png", 400, 300, Color.GREEN);
        ImageEditActivity editor = openScreenshot(shot);
        ImageBrushActivity screen = openBrush(editor);
        android.view.View canvas = screen.findViewById(unnamed.R.id.brush_canvas);
        drag(canvas, 10, canvas.getHeight() / 4f, canvas.getWidth() - 10, canvas.getHeight() / 4f);
        click(screen, unnamed.R.id.shapeMosaic);
        drag(canvas, 10, canvas.getHeight() / 2f, canvas.getWidth() - 10, canvas.getHeight() / 2f);
        click(screen, unnamed.R.id.clearBrush);
        click(screen, unnamed.R.id.shapeDefault);
        click(screen, unnamed.R.id.clearBrush);
        click(screen, unnamed.R.id.brush_apply);
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(shot.getPath(), container().getSelectedItem().getImagePath());
    }

    /** Close asks before dropping the edit; Discard leaves, and the next photo opens alone, without the last one's text. */
    @Test
    public void discardThenOpenAnother() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_first.png", 400, 300, Color.RED));
        click(editor, unnamed.R.id.image_menu_tools);
        click(editor, unnamed.R.id.tool_menu_text);
        click(editor, unnamed.R.id.overlay_menu_done);
        assertEquals(1, GraphicsManager.getInstance().getTextCount());
        while (editor.hasOpenPanel()) {
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(editor, unnamed.IdRes.image_edit_close);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        tearDown();

        File second = screenshot("Screenshot_second.png", 300, 400, Color.BLUE);
        openScreenshot(second);
        assertEquals(second.getPath(), container().getSelectedItem().getImagePath());
        assertEquals(0, GraphicsManager.getInstance().getTextCount());
    }

    /** Ratio: the 16:9 tile lays the canvas out at 16:9 with the 4:3 shot fitted to its height. */
    @Test
    public void ratio() throws Exception {
        ImageEditActivity editor = openScreenshot(screenshot("Screenshot_ratio.png", 400, 300, Color.RED));
        click(editor, unnamed.R.id.image_menu_ratio);
        tapRatioTile(editor, 3);
        assertEquals(16f / 9, (float) container().getLayoutWidth() / container().getLayoutHeight(), 0.02f);
        android.graphics.RectF bounds = container().getSelectedItem().getBounds();
        assertEquals(container().getLayoutHeight(), bounds.height(), 6f);
        assertEquals(4f / 3, bounds.width() / bounds.height(), 0.02f);
        // 1:1, the zoom bar to 200 %, then Back: the canvas, no longer under the panel, grows and the photo keeps its zoom
        tapRatioTile(editor, 1);
        android.widget.SeekBar zoom = ((com.jalralin.instashot.filter.ui.SeekBarWithTextView) editor.findViewById(unnamed.R.id.seek_bar)).getSeekBar();
        for (int i = 0; i < 10; i++) zoom.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        float zoomed = container().getSelectedItem().getBounds().width() / container().getLayoutWidth();
        assertEquals(2f, zoomed, 0.06f);
        int canvasWidth = container().getLayoutWidth();
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!editor.hasOpenPanel() && container().getLayoutWidth() > canvasWidth);
        assertEquals(zoomed, container().getSelectedItem().getBounds().width() / container().getLayoutWidth(), 0.02f);
    }

    /** A tap on the Ratio panel's tile at position, as a finger gives it (down and up on the tile). */
    private static void tapRatioTile(ImageEditActivity editor, int position) throws Exception {
        androidx.recyclerview.widget.RecyclerView ratios = editor.findViewById(unnamed.IdRes.ratio_recycler_view);
        waitFor(() -> ratios.findViewHolderForAdapterPosition(position) != null);
        android.view.View tile = ratios.findViewHolderForAdapterPosition(position).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        ratios.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ratios.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }


}
