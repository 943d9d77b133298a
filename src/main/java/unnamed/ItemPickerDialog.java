/*
 * Bottom-anchored dialog that lists string options in a grid and reports the choice as an index
 * plus the dialog type. The type selects both the option list and the behaviour. For type 3 the
 * grid has three columns, a confirm button and a hint, and a tap only updates the pending
 * selection until confirm is clicked. For other types a tap reports the choice at once. After a
 * report the dialog closes and a SettingsChangedEvent is posted on the EventBus.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

public class ItemPickerDialog extends AlertDialog implements ItemAdapter.Listener, View.OnClickListener {

    private final TextView hintView;
    private final View confirmView;
    protected OnSelectedListener listener;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private int type;
    private TextView titleView;
    /**
     * The pending choice for type 3, seeded from the saved "Orientation" preference with 0 as the
     * default.
     */
    private int selectedIndex;
    private List<String> items;

    public interface OnSelectedListener {
        void onSelected(int index, int type);
    }

    public ItemPickerDialog(final Context context, String title, final int type, final ItemPickerDialog.OnSelectedListener listener) {
        super(context);
        final View view = LayoutInflater.from(context).inflate(DialogLayouts.pickerDialog, null, false);
        this.listener = listener;

        titleView = (TextView) view.findViewById(ViewIds.title);
        confirmView = view.findViewById(ViewIds.confirm);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        hintView = (TextView) view.findViewById(ViewIds.hint);
        this.type = type;
        int spanCount = 1;
        // Only type 3 gets three columns, the confirm button and an initial hint.
        if (type == 3) {
            spanCount = 3;
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(this);
            selectedIndex = AoRecorderPrefs.getDefaultIntOr("Orientation", 0);
            updateHint(selectedIndex);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // For types other than 3 and 4, getItems returns the items field unchanged, which is still
        // null at this point.
        adapter = new ItemAdapter(context, getItems(), this.type);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        titleView.setText(title);

        setView(view);

        final Window window = getWindow();
        // Removing the decor padding and using MATCH_PARENT width make the panel span the full
        // screen width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = DecorStyles.dialogAnimation;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private List<String> getItems() {
        switch (type) {
            case 4:
                // Arrays.asList gives a fixed-size list backed by the returned array.
                items = Arrays.asList(QualityDialog.getDelayOptions());
                break;
            case 3:
                items = Arrays.asList(QualityDialog.getAdaptiveOptions());
                break;
            default:
                break;
        }
        return items;
    }

    private void updateHint(int pos) {
        hintView.setVisibility(View.VISIBLE);
        // Position 0 and any unknown position show the horizontal hint.
        switch (pos) {
            case 1:
                hintView.setText(StringIds.verticalHint);
                break;
            case 2:
                hintView.setText(StringIds.portraitHint);
                break;
            case 0:
            default:
                hintView.setText(StringIds.horizontalHint);
                break;
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (type == 3) {
            // A missing hint view in the layout is tolerated here by the null check.
            if (hintView != null) {
                updateHint(position);
            }
            selectedIndex = position;
        } else {
            if (listener != null) {
                // The listener is optional; the dismiss and the event still happen without it.
                listener.onSelected(position, type);
            }
            dismiss();
            EventBus.getDefault().post(new SettingsChangedEvent());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view uses this click listener, and it is registered only for type 3.
        if (v.getId() == ViewIds.confirm){
            if (listener != null) {
                listener.onSelected(selectedIndex, type);
            }
            dismiss();
            EventBus.getDefault().post(new SettingsChangedEvent());
        }
    }
}
