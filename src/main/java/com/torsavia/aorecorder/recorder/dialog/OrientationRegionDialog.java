/*
 * Bottom-sheet dialog for choosing the recording orientation and whether to record the full screen
 * or a region. On creation it inflates the layout, binds views and restores the saved orientation
 * and RecordManager's current record type. A type of 100 selects the region option, any other type
 * selects the screen option, and the screen button sets 10. Orientation taps and the screen button
 * only change the dialog's fields. The confirm button saves orientation and type, notifies the
 * listener, dismisses and posts UpdateRecordAvailableTime. The region button also saves, then
 * routes to the region selection screen.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.UpdateRecordAvailableTime;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class OrientationRegionDialog extends AlertDialog implements android.view.View.OnClickListener, RecordOrientationAdapter.OnClickItemListener {

    private Context context;
    // 屏幕或区域录制横竖屏
    private RecyclerView orientationList;
    private RecordOrientationAdapter orientationAdapter;
    /**
     * Index into the orientation options: 0 auto, 1 landscape, 2 portrait, matching updateLabel
     * and the adapter's icons.
     */
    private int selectedOrientation;
    // 屏幕或区域
    private View screenOptionView, regionOptionView;
    private View regionHintView;
    private TextView orientationLabel;
    /**
     * Record type shown in the dialog; it is written to RecordManager only when the confirm or
     * region button is pressed.
     */
    private int recordMode;
    // interaction with Listener
    protected ItemSelectListener selectListener;

    public OrientationRegionDialog(@NonNull Context context, ItemSelectListener listener) {
        super(context);
        this.context = context;
        this.selectListener = listener;
        initView(context);
    }

    public interface ItemSelectListener {
        void onSelected(int selectedOrientation, int recordMode);
    }

    public void initView(Context context) {
        View viewLayout = LayoutInflater.from(context).inflate(R.layout.dialog_orientation_region, null, false);
        bindViews(viewLayout);
        // Must run after bindViews because it writes to the label and option views.
        restoreState();
        setView(viewLayout);
        Window dialogWindow = getWindow();
        // Removes decor padding and sets full width, content height and bottom gravity, so the
        // dialog sits at the bottom over a transparent background.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindViews(View viewLayout) {
        orientationLabel = viewLayout.findViewById(R.id.Q);
        orientationList = viewLayout.findViewById(R.id.C);
        screenOptionView = viewLayout.findViewById(R.id.J);
        regionOptionView = viewLayout.findViewById(R.id.K);
        regionHintView = viewLayout.findViewById(R.id.n);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        orientationList.setLayoutManager(gridLayoutManager);
        // The adapter reads the saved "Orientation" key itself, so its highlighted item and this
        // dialog's selectedOrientation start from the same stored value.
        orientationAdapter = new RecordOrientationAdapter(context, Arrays.asList(RecordParaDialog.getOrientationOptions()));
        orientationAdapter.setOnClickItemListener(this);
        orientationList.setAdapter(orientationAdapter);
        viewLayout.findViewById(R.id.m).setOnClickListener(this);
        viewLayout.findViewById(R.id.H).setOnClickListener(this);
        viewLayout.findViewById(R.id.I).setOnClickListener(this);
    }

    private void restoreState() {
        // Defaults to 0 when nothing was saved, which shows the auto label.
        selectedOrientation = SPUtils.getDefaultInt("Orientation", 0);
        updateLabel(selectedOrientation);
        recordMode = RecordManager.getInstance().getRecordType();
        updateModeViews(recordMode);
    }

    private void updateModeViews(int recordMode) {
        this.recordMode = recordMode;
        // Level 1 goes on the background of the active option and level 0 on the other; region
        // mode also shows the hint view.
        if(recordMode == 100) {
            screenOptionView.getBackground().setLevel(0);
            regionOptionView.getBackground().setLevel(1);
            regionHintView.setVisibility(View.VISIBLE);
        } else {
            screenOptionView.getBackground().setLevel(1);
            regionOptionView.getBackground().setLevel(0);
            regionHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        int vid = v.getId();
        if (vid == R.id.m) {
            // Saving and applying the type happen only when a listener exists; the dialog is
            // dismissed and the event posted either way.
            if (selectListener != null) {
                saveOrientation(selectedOrientation);
                RecordManager.getInstance().setRecordType(recordMode);
                selectListener.onSelected(selectedOrientation, recordMode);
            }
            dismiss();
            EventBus.getDefault().post(new UpdateRecordAvailableTime());
        } else if(vid == R.id.H) {
            // Only switches the local mode and views; RecordManager keeps its old type until
            // confirm.
            updateModeViews(10);
        } else if(vid == R.id.I) {
            // Read before anything changes: level 1 means the region option was the active one in
            // this dialog at the moment of the tap.
            int flag = regionOptionView.getBackground().getLevel();
            if(selectListener != null) {
                // The region button always sets record type 100, whatever mode is currently shown.
                RecordManager.getInstance().setRecordType(100);
                saveOrientation(selectedOrientation);
                selectListener.onSelected(selectedOrientation, 100);
            }
            dismiss();
            Postcard postcard = ARouter.getInstance().build("/home/regionRS");
            // When region mode was already active, the route gets region_select_show_ask set to
            // false; otherwise that extra is left out.
            if(flag == 1) {
                postcard.withBoolean("region_select_show_ask", false)
                        .withBoolean("open_region_from_dialog", true)
                        .navigation();
            } else {
                postcard.withBoolean("open_region_from_dialog", true)
                        .navigation();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // selectedOrientation is updated even when the label view is absent.
        if(orientationLabel != null) {
            updateLabel(position);
        }
        selectedOrientation = position;
    }

    private void updateLabel(int position) {
        orientationLabel.setVisibility(View.VISIBLE);
        // Unknown positions fall back to the auto label, e.g. 5 shows auto.
        switch (position) {
            case 0:
                orientationLabel.setText(R.string.orientation_auto);
                break;
            case 1:
                orientationLabel.setText(R.string.orientation_landscape);
                break;
            case 2:
                orientationLabel.setText(R.string.orientation_portrait);
                break;
            default:
                orientationLabel.setText(R.string.orientation_auto);
                break;
        }
    }

    /**
     * Writes the same value to preferences and AppConfig so later reads from either source agree.
     */
    private void saveOrientation(int orientation) {
        SPUtils.putDefaultInt("Orientation", orientation);
        AppConfig.getInstance().setOrientation(orientation);
    }

}
