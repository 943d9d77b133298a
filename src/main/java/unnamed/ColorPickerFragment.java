/*
 * Shows a color picker, made of a picker view and a hue slider, inside a container whose height
 * comes from the arguments. onViewCreated binds the views, registers with the event hub, links the
 * hue slider to the picker and seeds the picker from the int array under KEY_COLOR_PICKER. Each
 * change in the picker updates selectedColors and is forwarded to colorListener at once. Apply
 * reports the latest selection and cancel reports the original argument colors, then the fragment
 * pops itself by its class-name tag. eventBus is assigned in onAttach, so registering in
 * onViewCreated depends on attach having run first.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.instashot.widget.ColorPickerHueView;
import com.jalralin.instashot.widget.ColorPickerView;

public class ColorPickerFragment extends BaseFragment {
    /**
     * Set in onAttach, registered in onViewCreated and unregistered in onDestroyView, so the
     * subscription lasts as long as the view.
     */
    EventHub eventBus;
    private ColorPickerView colorPickerView;
    private ColorPickerHueView hueView;
    private View confirmButton;
    private View cancelButton;
    /**
     * May be null; every place that reports colors checks it first.
     */
    private ColorPickerView.OnColorPickedListener colorListener;
    /**
     * Starts as the argument colors and follows each picker change; this is what apply reports.
     */
    private int[] selectedColors;
    private ViewGroup container;

    private void bindViews(View view) {
        this.colorPickerView = (ColorPickerView)view.findViewById(ViewIds.color_picker_view);
        this.hueView = (ColorPickerHueView)view.findViewById(ViewIds.hue_view);
        this.container = (ViewGroup)view.findViewById(ViewIds.picker_layout);
        this.confirmButton = view.findViewById(ViewIds.btn_apply);
        this.cancelButton = view.findViewById(ViewIds.btn_cancel);
        this.confirmButton.setOnClickListener(view1 -> ColorPickerFragment.this.onConfirmClick(view1));
        this.cancelButton.setOnClickListener(view1 -> ColorPickerFragment.this.onCancelClick(view1));
    }

    private void onConfirmClick(View view) {
        this.onClick(view);
    }

    private void onCancelClick(View view) {
        this.onClick(view);
    }

    /**
     * Runs on every picker change, so the listener sees live updates before apply is pressed, not
     * only on confirm.
     */
    private void notifyColorChanged(int[] colors) {
        this.selectedColors = colors;
        if(this.colorListener != null) {
            this.colorListener.onColorPicked(colors);
        }

    }

    /**
     * The apply button reports selectedColors, which follows the live choice; the cancel button
     * reports the colors given in the arguments. Both buttons close this fragment by popping it
     * off the back stack by its key.
     */
    private void onClick(View view) {
        // Any clicked view other than btn_apply takes the revert branch, which here means the
        // cancel button.
        if(view.getId() == ViewIds.btn_apply) {
            if(this.colorListener != null) {
                this.colorListener.onColorPicked(this.selectedColors);
            }
        } else if(this.colorListener != null) {
            this.colorListener.onColorPicked(this.getArgs().getIntArray("KEY_COLOR_PICKER"));
        }

        FragmentUtils.popBackStackByTag(this.activity, ColorPickerFragment.class.getName());
    }

    /**
     * Stores the colors, chooses the picker's starting color and moves the hue slider to match the
     * picker. With fewer than two colors it reads index 0, so an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void applySelectedColors(int[] colors) {
        this.selectedColors = colors;
        // -1 unless a single color or two equal colors are given
        int startColor = -1;
        // For {c, c} the start color is c and for {c} it is c; for {a, b} with a different from b,
        // or three or more colors, it stays -1.
        if(this.selectedColors.length <= 2) {
            if(this.selectedColors.length == 2) {
                if(this.selectedColors[0] == this.selectedColors[1]) {
                    startColor = this.selectedColors[0];
                }
            } else {
                startColor = this.selectedColors[0];
            }
        }

        this.colorPickerView.setColor(startColor, false);
        // Divides the picker hue by 3.6 to get slider progress, the inverse of the slider
        // listener's progress * 3.6; a hue of 180 gives progress 50.
        this.hueView.setProgress((int)(this.colorPickerView.getmHue() / 3.6F));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.eventBus.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        this.eventBus.register(this);
        this.hueView.setOnSeekBarChangeListener(new ColorPickerHueView.OnHueChangeListener() {
            @Override
            public void onHueChanged(ColorPickerHueView seekBar, int progress, boolean fromUser) {
                // Progress 100 is skipped, so the hue set from the slider stays below 360;
                // progress 99 gives 356.4.
                if(progress < 100) {
                    ColorPickerFragment.this.colorPickerView.setmHue((float)progress * 3.6F);
                }

            }
        });
        this.colorPickerView.setOnColorChangedListener(colors -> ColorPickerFragment.this.notifyColorChanged(colors));
        // The change listener is attached before seeding, so selectedColors and the picker start
        // from the argument colors.
        this.applySelectedColors(this.getArgs().getIntArray("KEY_COLOR_PICKER"));
        // The container's layout height is set straight from the arguments as a pixel value.
        int heightPx = this.getArgs().getInt("KEY_FRAGMENT_HEIGHT");
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        layoutParams.height = heightPx;
        this.container.setLayoutParams(layoutParams);
    }

    @Override
    protected String getLogTag() {
        return "ColorPickerFragment";
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_color_picker;
    }

    @Override
    public boolean onBackPressed() {
        FragmentUtils.popBackStackByTag(this.activity, ColorPickerFragment.class.getName());
        return true;
    }

    @Subscribe
    public void onEvent(ColorResetEvent event) {
        this.applySelectedColors(new int[]{-1, -1});
    }

    public void setColorListener(ColorPickerView.OnColorPickedListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.eventBus = EventHub.getInstance();
    }

}
