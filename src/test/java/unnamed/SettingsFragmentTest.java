/*
 * Opens MainActivity with media and overlay access granted and storage figures registered, selects
 * the settings tab, and keeps the settings fragment's root view for the tests. Each test taps rows
 * through tap(), which advances the fake clock first so the double-tap guard lets the tap through.
 * It then reads the latest dialog from ShadowDialog, picks list entries by their text with
 * tapListed, and checks both the stored preference values and the text shown in each row.
 * openMainScreen can be called again partway through a test to build a new activity that reads the
 * stored values afresh. Switches are reset to off before each test because their preferences last
 * across test classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.ClickUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.web.SettingWebViewActivity;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The fields app, activity and root are set again before each test, and also by every call to
 * openMainScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private Application app;
    private MainActivity activity;
    /**
     * Root view of the SettingsFragment in the current activity; text() and tap() look up rows
     * inside it.
     */
    private View root;

    /**
     * Resets shared state, initialises the libraries the main screen uses, and opens the settings
     * tab, in that order.
     */
    @Before
    public void openSettingsTab() throws Exception {
        // The double-tap guard keeps its last tap time across tests, whose clocks start over.
        java.lang.reflect.Field lastTap = ClickUtils.class.getDeclaredField("lastClickTime");
        // The field is static, so setLong takes null for the object; zero puts the last tap far in
        // the past.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        app = RuntimeEnvironment.getApplication();
        Common.init(app);
        ARouter.init(app);
        MMKV.initialize(app.getFilesDir().getAbsolutePath() + "/mmkv");
        // The record tab beside this one reads the storage size.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        ShadowSettings.setCanDrawOverlays(true);
        // Without media access the main screen shows its permission guide instead of the tabs.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        // switches that other test classes turned on start off here
        for (String key : new String[]{"KeepRecordWhenScreenOff", "HideRecordFloatView", "OpenScreenShotView", "OpenBrushView", "openTimeMark"}) {
            // Stores false explicitly rather than removing the key, so each switch reads as off
            // whatever its default is.
            SPUtils.putDefaultBoolean(key, false);
        }
        openMainScreen();
    }

    private void openMainScreen() {
        // Builds a new activity each time; the settings fragment is looked up among the fragments
        // that this activity's manager holds.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                root = f.requireView();
            }
        }
        assertNotNull(root);
        // Index 2 in the bottom bar is the settings tab; the tests use index 1 for the record tab.
        showTab(2);
    }

    private void showTab(int position) {
        ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0)).getChildAt(position).performClick();
        // Runs the fragment transactions and other work posted by the tab click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row the way a user does: well after the previous tap, so the double-tap guard lets it through. */
    private void tap(int id) {
        // Moves the fake clock on by one second before the click, so the guard sees a gap since
        // the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        // Lets posted work run after the click, such as showing a dialog or updating a row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the entry in the dialog's list whose text view textId matches text, then clicks that
     * entry's child clickId, or the entry itself when clickId is 0.
     */
    private void tapListed(Dialog dialog, int listId, int textId, int clickId, String text) {
        RecyclerView list = dialog.findViewById(listId);
        // The RecyclerView creates children only after it is measured and laid out; a 4000 px area
        // lets it bind every entry these lists hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against any CharSequence, so styled or spanned label text
            // still matches.
            if (text.contentEquals(label.getText())) {
                View row = list.getChildAt(i);
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The sound source switched to mute on the Record tab shows on the Settings tab, which takes its own bar colour. */
    @Test
    public void settingsTabShowsTheSourcePickedOnTheRecordTab() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Stored before openMainScreen so that the new activity reads it; the expected label for
        // value 1 is the microphone source.
        com.torsavia.aorecorder.common.utils.sp.MMKVUtils.putInt("RecordAudioSource", 1);
        openMainScreen();
        assertEquals(app.getString(ProFeatureIds.audioMic), text(ResourceIds.tv_record_audio_value));
        showTab(1);
        // Toggled on the record tab; the settings tab must show the muted source once it is
        // selected again.
        activity.findViewById(com.torsavia.aorecorder.home.R.id.switch_seek).performClick();
        showTab(2);
        assertEquals(app.getString(ProFeatureIds.audioMute), text(ResourceIds.tv_record_audio_value));
        // Selecting the settings tab also sets the window's status bar to that tab's collapsed bar
        // colour.
        assertEquals(app.getColor(ColorIds.app_bar_collapsed), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void videoSettingsPickShowsInItsRow() {
        // Stored picks of an earlier run: the dialog's bitrate (the label RecordParaDialog keeps as
        // fpsLabel) and fps slots show them.
        SPUtils.putDefaultInt("Quality", 2);
        SPUtils.putDefaultInt("Fps", 3);
        // Cleared so the dialog has no cached labels and must build them from the stored indexes.
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setFpsLabel("");
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setResolutionLabel("");
        tap(ResourceIds.rl_video_setting);
        RecordParaDialog dialog = (RecordParaDialog) ShadowDialog.getLatestDialog();
        // Reset once the dialog exists; it has already read the values, so the assertions below
        // check what it read when it opened.
        SPUtils.putDefaultInt("Quality", 0);
        SPUtils.putDefaultInt("Fps", 0);
        assertEquals("14Mbps", ((TextView) dialog.findViewById(R.id.B)).getText().toString());
        assertEquals("60FPS", ((TextView) dialog.findViewById(R.id.k)).getText().toString());
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setFpsLabel("");
        com.torsavia.aorecorder.recorder.manager.RecordManager.getInstance().setResolutionLabel("");
        // Picks 1080P in the resolution list, then confirms the dialog.
        tapListed(dialog, R.id.F, R.id.q, R.id.b, "1080P");
        dialog.findViewById(R.id.a).performClick();
        assertEquals("1080P", text(ResourceIds.tv_video_setting));
        // 1080P is stored as index 0; the default of -1 makes the check fail if nothing was
        // stored.
        assertEquals(0, SPUtils.getDefaultInt("Resolution", -1));
    }

    @Test
    public void orientationAndCountdownPicksShowInTheirRows() {
        tap(ResourceIds.rl_orientation);
        Dialog orientation = ShadowDialog.getLatestDialog();
        // The pick takes effect at once: the recorder's orientation changes before the dialog is
        // confirmed.
        tapListed(orientation, R.id.dialog_recycler_view, R.id.item_title, R.id.item_root, "Landscape");
        // The row the recorder takes as landscape shows the landscape icon and hint.
        assertEquals("Landscape", CodecSurfaceEncoder.orientationName(CodecSurfaceEncoder.getOrientation()));
        // Child 1 of the orientation list is the landscape entry, whose icon is compared by the
        // drawable resource it was created from.
        View row = ((RecyclerView) orientation.findViewById(R.id.dialog_recycler_view)).getChildAt(1);
        assertEquals(R.drawable.ic_orientation_landscape, shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.orientation_hint_landscape), ((TextView) orientation.findViewById(R.id.dialog_hint)).getText().toString());
        orientation.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("Landscape", text(ResourceIds.tv_orientation));

        tap(ResourceIds.rl_countdown);
        tapListed(ShadowDialog.getLatestDialog(), R.id.dialog_recycler_view, R.id.item_title, R.id.item_root, "5s");
        assertEquals("5s", text(ResourceIds.tv_countdown));
        // The 5s countdown is stored as index 2.
        assertEquals(2, SPUtils.getDefaultInt("CountdownBeforeStart", -1));
    }

    @Test
    public void saveLocationOnTheSecondStorageIsStoredAndShown() throws Exception {
        // Two volumes: the primary storage and an SD card.
        java.io.File phone = ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.addExternalDir("sdcard1");
        // as on a device, the first volume is the shared storage: 16 GiB, 4 GiB free
        ShadowEnvironment.setExternalStorageDirectory(phone.toPath());
        org.robolectric.shadows.ShadowStatFs.registerStats(phone, 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // The dirs come from the same helper the app uses, and the last entry is taken as the
        // card, so paths match what the dialog lists.
        java.util.List<String> dirs = com.torsavia.aorecorder.common.utils.StorageUtil.getAvailableStorageDirs(app);
        // the card: 8 GiB, 2 GiB free
        org.robolectric.shadows.ShadowStatFs.registerStats(dirs.get(dirs.size() - 1), 2 * 1024 * 1024, 512 * 1024, 512 * 1024);
        try {
            tap(ResourceIds.save_location_rl);
            Dialog storage = ShadowDialog.getLatestDialog();
            // Used over total for the phone: 16 GiB minus 4 GiB free gives 12.0G of 16.0G.
            assertEquals("12.0G / 16.0G", ((TextView) storage.findViewById(ViewIds.firstStorageUsage)).getText().toString());
            // Selects the second volume, then taps the holder to apply it; this opens a
            // confirmation AlertDialog, whose positive button is clicked next.
            storage.findViewById(ViewIds.secondStorageOption).performClick();
            storage.findViewById(ViewIds.storageSelectionHolder).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            String free = app.getString(ProFeatureIds.availableSpace, "2.0G");
            // The free-space text is filled in by work off the main thread, so this waits in real
            // time, up to 100 times 20 ms, about 2 s, idling the looper between tries.
            for (int i = 0; i < 100 && !free.equals(text(ResourceIds.tv_location_space)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(dirs.get(dirs.size() - 1), FileUtils.getCustomSavePath());
            assertFalse(storage.isShowing());
            assertEquals(FileUtils.getRecordSavePath(), text(ResourceIds.tv_location_address));
            assertEquals(free, text(ResourceIds.tv_location_space));
            // a card whose size reads 0: the record tab still opens
            org.robolectric.shadows.ShadowStatFs.registerStats(dirs.get(dirs.size() - 1), 0, 0, 0);
            for (int tab : new int[]{2, 1}) {
                ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(ResourceIds.bottomBar)).getChildAt(0)).getChildAt(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // SPUtils keeps its preference objects across tests: put the default location back.
            FileUtils.saveCustomSavePath(null);
        }
    }

    @Test
    public void rowsLockWhileRecording() {
        // With the recording state set to true, the tap below must be refused.
        unnamed.AppConfig.getInstance().setRecordingState(new RecordingStateEvent(true, false));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(ResourceIds.rl_video_setting);
        // No new dialog appeared: the latest dialog is still the one from before the tap.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(StringRes.is_recording_tip), ShadowToast.getTextOfLatestToast());
        // Sets the recording state back to false for the tests that follow.
        unnamed.AppConfig.getInstance().setRecordingState(new RecordingStateEvent(false, false));
    }

    @Test
    public void featureSwitchesAreStored() {
        tap(ResourceIds.switch_keep_screen);
        assertTrue(SPUtils.getDefaultBoolean("KeepRecordWhenScreenOff", false));
        tap(ResourceIds.switch_hide_float);
        assertTrue(SPUtils.isHideRecordFloatView());
        // reopened, the switch shows the stored value, so the next tap turns it off
        openMainScreen();
        tap(ResourceIds.switch_hide_float);
        assertFalse(SPUtils.isHideRecordFloatView());
        tap(ResourceIds.switch_screen_shot);
        assertTrue(SPUtils.getDefaultBoolean("OpenScreenShotView", false));
        tap(ResourceIds.switch_brush);
        assertTrue(SPUtils.getDefaultBoolean("OpenBrushView", false));
        tap(ResourceIds.switch_time_mark);
        assertTrue(SPUtils.getDefaultBoolean("openTimeMark", false));
    }

    @Test
    public void languagePickIsStoredAndTheMainScreenReopens() {
        tap(ResourceIds.rl_language);
        // clickId 0 clicks the whole entry whose label reads Español.
        tapListed(ShadowDialog.getLatestDialog(), ViewIds.languageList, com.torsavia.aorecorder.common.R.id.Z, 0, "Español");
        shadowOf(Looper.getMainLooper()).idle();
        // Español is stored as language index 2; the activity then finishes and starts itself
        // again.
        assertEquals(2, SPUtils.getLanguage());
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        // The restarted activity is asked to select tab 1 through the intent extra.
        assertEquals(1, reopened.getIntExtra("defaultSelectTabPositionFlag", -1));
    }

    @Test
    public void policyAndTermsOpenTheirPages() {
        tap(ResourceIds.rl_privacy_policy);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingWebViewActivity.class.getName(), policy.getComponent().getClassName());
        // Both pages open SettingWebViewActivity; the content extra says which text it loads.
        assertEquals("Policy", policy.getStringExtra("content"));
        tap(ResourceIds.rl_terms_of_use);
        assertEquals("Legal", shadowOf(app).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void shareTheAppSendsTheStoreLink() {
        tap(ResourceIds.rl_share);
        // The chooser is started from the activity, so it is read from the activity's shadow, not
        // the application's.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store link, and the subject is not empty.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Get it here: https://play.google.com/store/apps/details?id=screenrecorder.videoeditor.videorecorder"));
        assertFalse(send.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }
}
