/*
 * Shows the user's own sticker images in a four-column grid, lets the user add one through an
 * image picker and remove one by dragging it onto a delete zone. The adapter is built from a
 * stored preference string and asked to save its state on each pause. A tap on slot 0 while its
 * path is empty starts the picker with request code 22331. onActivityResult then adds the returned
 * path and posts a StickerSelectEvent, and a tap on any other existing file posts the same event.
 * The drag callbacks share deleteZoneTop and vibrated to decide when a dragged item is over the
 * delete zone.
 */
package com.torsavia.aorecorder.artboard.sticker.child;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.sticker.adapter.PickGridAdapter;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerSelectEvent;
import com.torsavia.aorecorder.artboard.sticker.helper.CutoutStickerItemTouchHelperCallBack;
import com.torsavia.aorecorder.artboard.utils.ResourceUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.PickerUtils;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomPickListFragment extends Fragment implements CutoutStickerItemTouchHelperCallBack.ItemStateListener,
        PickGridAdapter.OnPickClickLisenner {
    private View rootView;
    private View deleteZone;
    private TextView deleteText;
    private ImageView deleteIcon;
    PickGridAdapter adapter;
    private Vibrator vibrator;
    /**
     * Stays 0 until onDragging first measures it, and is measured again only if that measurement
     * came out 0.
     */
    private int deleteZoneTop;
    /**
     * True once the phone has vibrated for the current entry into the delete zone; it is cleared
     * when the drag moves back above the zone, so each entry vibrates once.
     */
    private boolean vibrated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.artboard_custom_pick_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.z0);
        deleteZone = rootView.findViewById(R.id.t0);
        deleteIcon = rootView.findViewById(R.id.o0);
        deleteText = rootView.findViewById(R.id.C0);
        // The stored string may be null when nothing was saved; it is handed unchanged to the
        // adapter.
        String savedPaths = SPUtils.getDefaultString("pc961UKdf", null);
        adapter = new PickGridAdapter(getActivity(), this, deleteZone, savedPaths, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(adapter);
        // The cast assumes the RecyclerView's parent is a FrameLayout; any other parent makes it
        // throw ClassCastException. The 45dp bottom margin is the same 45dp that onDragging
        // subtracts.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.bottomMargin = UIUtils.dp2px(Common.getContext(), 45.0f);
        recyclerView.setLayoutParams(layoutParams);

        // This fragment is the callback's ItemStateListener and implements the drag methods below.
        CutoutStickerItemTouchHelperCallBack callBack = new CutoutStickerItemTouchHelperCallBack(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callBack);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Tries up to three ways to open an image picker, each only when the one before threw. First
     * the pick intent with the stored flag set, tried only when the flag is on. Then the same
     * intent with the flag unset. Last, a plain ACTION_GET_CONTENT request. Each failure is only
     * logged.
     */
    private void startPicker(int receiver) {
        boolean was = false;
        boolean isOn = SPUtils.isUseSamsungGalaxyFlag();
        if (isOn) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(getActivity(), "image/*", isOn ? true : false), receiver);
                was = true;
            } catch (Exception e) {
                e.printStackTrace();
                was = false;
            }
        }
        if (!was) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(getActivity(), "image/*", false), receiver);
                was = true;
            } catch (Exception e) {
                e.printStackTrace();
                was = false;
            }
        }

        if (!was) {
            try {
                startContentPicker(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared after every call, whichever attempt succeeded, so the flagged intent
        // is tried at most once each time the flag is set.
        SPUtils.setUseSamsungGalaxyFlag(false);
    }

    /**
     * Starts the intent only when some activity can handle it; with none, the method returns with
     * no feedback to the user.
     */
    private void startContentPicker(int receiver) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
        if (componentName != null) {
            startActivityForResult(intent, receiver);
        }
    }

    /**
     * Both of these return false and change nothing; removal goes through onDragFinished instead.
     */
    @Override
    public boolean moveItem(int sourcePosition, int targetPosition) {
        return false;
    }

    @Override
    public boolean onItemSwiped(int position) {
        return false;
    }

    /**
     * Switches the delete zone to its active colour, icon and release text; onDragFinished puts
     * back the idle ones.
     */
    @Override
    public void onItemSelected() {
        deleteZone.setBackgroundColor(getResources().getColor(R.color.artboard_delete_zone_active));
        deleteIcon.setVisibility(View.VISIBLE);
        deleteText.setTextColor(Color.WHITE);
        deleteText.setText(getString(R.string.artboard_release_to_delete));
    }

    public void postSelectedFile(String path) {
        EventBus.getDefault().post(new StickerSelectEvent(Uri.fromFile(new File(path))));
    }

    @Override
    public void onDragFinished(int position, int lastY) {
        // Position 0 and any index at or beyond the list size are ignored, so slot 0 is never
        // removed here. An item is removed only when the final lastY reached deleteZoneTop, the
        // same test onDragging uses.
        if (adapter != null && position > 0 && position < adapter.getPaths().size()) {
            deleteZone.setBackground(getResources().getDrawable(R.drawable.artboard_delete_zone_bg));
            deleteIcon.setVisibility(View.GONE);
            deleteText.setTextColor(getResources().getColor(R.color.artboard_delete_text));
            deleteText.setText(getString(R.string.artboard_drag_to_delete));
            if (lastY >= deleteZoneTop) {
                adapter.getPaths().remove(position);
                adapter.notifyDataSetChanged();
                // With one path left the zone is hidden; onActivityResult shows it again after the
                // next add.
                if (adapter.getPaths().size() == 1) {
                    deleteZone.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDragging(int lastY) {
        // The measurement below needs the activity and its resources, so a missing or finishing
        // activity stops the call early.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (deleteZoneTop == 0) {
            // Drag offset at which an item reaches the delete zone
            int[] location = new int[2];
            deleteZone.getLocationOnScreen(location);
            // Screen y of the zone minus 45dp and the status bar height. For example, a zone at
            // 1800px with density 3 (45dp = 135px) and a 72px status bar gives 1593.
            deleteZoneTop = location[1] - UIUtils.dp2px(getActivity(), 45.0f) -
                    UIUtils.getStatusBarHeight(getActivity().getResources());
        }
        // Above the zone, vibrated is cleared so the next entry vibrates again.
        if (lastY < deleteZoneTop) {
            vibrated = false;
            return;
        }
        // The Vibrator is fetched once from the application context and then reused.
        if (vibrator == null) {
            vibrator = (Vibrator) Common.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (!vibrated) {
            vibrator.vibrate(100);
            vibrated = true;
        }
    }

    @Override
    public void onPickClick(int position) {
        if (adapter == null) {
            return;
        }
        List<String> paths = adapter.getPaths();
        // An empty path at slot 0 opens the picker; the request code 22331 must match the one
        // onActivityResult checks.
        if (position == 0 && TextUtils.isEmpty(paths.get(0))) {
            startPicker(22331);
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            String s = paths.get(position);
            // A missing or empty file is skipped silently instead of being posted.
            if (!FileUtils.isExistingNonEmptyFile(s)) {
                return;
            }
            postSelectedFile(s);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception or OutOfMemoryError below is logged, and the
        // call falls through to super.
        if (requestCode == 22331 && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Returning here also skips the call to super.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        String path = ResourceUtils.getPathFromUri(getActivity(), uri);
                        // Only a path that IOUtils.isFileOfType(path, false) accepts is added; any
                        // other leaves the grid unchanged and falls through to super.
                        if (IOUtils.isFileOfType(path, false)) {
                            if (adapter != null) {
                                // The new path goes to the adapter, the zone reappears if the last
                                // delete hid it, and the image is posted at once as the selected
                                // sticker.
                                adapter.addPath(path);
                            }
                            if (deleteZone.getVisibility() == View.GONE) {
                                deleteZone.setVisibility(View.VISIBLE);
                            }
                            postSelectedFile(path);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Each pause asks the adapter to save its state, which covers additions and deletions
            // made here.
            adapter.saveState();
        }
    }
}
