/*
 * Shows a full-width bottom sheet for picking one recording setting, with a
 * RecordSingleParaAdapter list inside. Type 3 (orientation) uses three columns, updates a hint for
 * each tapped option and waits for the confirm button. Type 4 (delay) closes as soon as an item is
 * tapped. In both cases the choice goes to the ItemSelectListener, the dialog dismisses, and an
 * UpdateRecordAvailableTime event is posted on the default EventBus. The adapter already writes a
 * tapped value to preferences at tap time, so leaving type 3 without confirming does not undo it.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.events.UpdateRecordAvailableTime;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordSingleParaDialog extends AlertDialog implements RecordSingleParaAdapter.OnClickItemListener, View.OnClickListener {

    private TextView titleView, hintView;
    private View confirmView;
    private RecyclerView recyclerView;
    /**
     * Only 3 and 4 load options; any other type leaves the list null and shows an empty dialog.
     */
    private int type;
    protected ItemSelectListener listener;
    private List<String> items;
    private RecordSingleParaAdapter mAdapter;
    /**
     * Used only for type 3: the index reported when confirm is pressed.
     */
    private int selectedIndex;

    public RecordSingleParaDialog(@NonNull Context context, String title, final int type, ItemSelectListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_record_single_para, null, false);
        this.listener = listener;
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        confirmView = view.findViewById(R.id.dialog_confirm);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler_view);
        hintView = (TextView) view.findViewById(R.id.dialog_hint);
        this.type = type;
        // A single column unless type 3 widens it to three.
        int span = 1;
        if (type == 3) {
            span = 3;
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(this);
            // Reads the same key and default as the adapter, so the hint and the highlighted tile
            // start out matching.
            selectedIndex = SPUtils.getDefaultInt("Orientation", 0);
            updateHint(selectedIndex);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, span);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecordSingleParaAdapter(context, loadItems(), type);
        mAdapter.setOnClickItemListener(this);
        recyclerView.setAdapter(mAdapter);
        titleView.setText(title);
        setView(view);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);//设置window全屏
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width fills the screen and height follows the content, and the window is pinned to the
        // bottom with the bottom-sheet animation.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = com.torsavia.aorecorder.common.R.style.bottom_dialog_anim;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//设置window背景
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the option array. Other types return the
     * field still null.
     */
    private List<String> loadItems() {
        switch (type) {
            case 3:
                items = Arrays.asList(RecordParaDialog.getOrientationOptions());
                break;
            case 4:
                items = Arrays.asList(RecordParaDialog.getDelayOptions());
                break;
        }
        return items;
    }

    @Override
    public void onItemClick(int index) {
        // Type 3 only remembers the index and updates the hint; the listener hears nothing until
        // confirm.
        if (type == 3) {
            if (hintView != null) {
                updateHint(index);
            }
            this.selectedIndex = index;
        } else {
            // The listener is told before the dialog dismisses, and the event is posted after it.
            if (listener != null) {
                listener.onItemSelected(index, type);
            }
            dismiss();
            EventBus.getDefault().post(new UpdateRecordAvailableTime());
        }
    }

    /**
     * Only type 3 ever calls this, so the hint stays as the layout left it for type 4. Indices
     * past 2 fall back to the auto hint.
     */
    private void updateHint(int index) {
        hintView.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                hintView.setText(R.string.orientation_hint_auto);
                break;
            case 1:
                hintView.setText(R.string.orientation_hint_landscape);
                break;
            case 2:
                hintView.setText(R.string.orientation_hint_portrait);
                break;
            default:
                hintView.setText(R.string.orientation_hint_auto);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the confirm view, wired up for type 3, reaches this branch.
        if (id == R.id.dialog_confirm) {
            if (listener != null) {
                listener.onItemSelected(selectedIndex, type);
            }
            dismiss();
            EventBus.getDefault().post(new UpdateRecordAvailableTime());
        }
    }

    /**
     * Gets both the index and the dialog type, so one listener can serve both kinds of dialog.
     */
    public interface ItemSelectListener {
        // index: 选中项的位置, type: 参数类型
        void onItemSelected(int index, int type);
    }
}
