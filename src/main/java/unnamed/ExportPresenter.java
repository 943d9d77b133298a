/*
 * Drives the export settings panel: it estimates output size from the source video and lets the
 * user change output resolution and quality. bindVideoInfo must run first, since it sets
 * maxDimension, bitrateTable, selectedResolution and selectedIndex, which the lazily created
 * pickers and all size estimates read. The minus and plus buttons open the type-0 resolution
 * picker and the type-1 quality picker. Their choices return through onPresetChanged, which
 * updates those same fields and animates the size label. savePreset stores the choice in
 * AppConfigHolder, where readResultPreset finds it again, and commitSettings posts the final
 * VideoQualityEvent.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ExportPresenter implements View.OnClickListener, ExportPresetPicker.OnPresetChangedListener {

    private TextView bitrateView;
    private TextView valueView;
    private TextView resolutionView;
    private TextView outputResView;
    private TextView profileView;
    private TextView unitView;
    private int clickCount;
    private ValueAnimator valueAnimator;
    /**
     * Index into bitrateTable, 0 highest to 2 lowest. Names shown are R.string.export_quality_high, R.string.export_quality_medium and R.string.export_quality_low.
     */
    private byte selectedIndex;
    private View minusButton;
    private View plusButton;
    private ExportPresetPicker firstPicker, secondPicker;
    private int maxDimension;
    private int selectedResolution;
    private ExportPreset exportPreset = new ExportPreset();
    /**
     * Holds the source file length in bytes, set by bindVideoInfo, rather than a rate; size
     * estimates are compared against it.
     */
    private long bitrate;
    private int[] bitrateTable = new int[3];
    private ExportSettingFragment fragment;
    /**
     * Upper bound from computeMaxBitrate that scales every bitrateTable entry.
     */
    private int bitrateLimit;
    private float durationSeconds;
    private float aspectRatio;

    /**
     * If the fragment has no content view yet, no view is bound and every view field stays null.
     */
    public ExportPresenter(ExportSettingFragment f) {
        fragment = f;
        View view = fragment.getContentView();
        if (view == null) {
            return;
        }
        bindViews(view);
    }

    /**
     * The picker is built once with the values current at first use; later calls only pass the
     * current resolution and quality rate to show. Nothing happens if the fragment has no context.
     */
    private void showSecondPicker() {
        if (secondPicker == null) {
            Context context = fragment.getContext();
            if (context == null) return;

            secondPicker = new ExportPresetPicker(
                    context, 1, maxDimension, selectedResolution, bitrateTable[selectedIndex],
                    bitrateTable, bitrate);
            secondPicker.setDuration(durationSeconds);
            secondPicker.setListener(this);
        }

        secondPicker.show(1, selectedResolution, bitrateTable[selectedIndex]);
    }

    private void showFirstPicker() {
        if (firstPicker == null) {
            Context context = fragment.getContext();
            if (context == null) return;

            firstPicker = new ExportPresetPicker(
                    context, 0, maxDimension, selectedResolution, bitrateTable[selectedIndex],
                    bitrateTable, bitrate);
            firstPicker.setDuration(durationSeconds);
            firstPicker.setListener(this);
        }

        firstPicker.show(0, selectedResolution, bitrateTable[selectedIndex]);
    }

    /**
     * Entry [0] is four fifths of the limit scaled by the squared dimension ratio, [2] is a third
     * of that, and [1] is one and a half times [2], each floored at 1. Example: limit 6000 at
     * ratio 1 gives 4800, 2400, 1600. bindVideoInfo passes maxDimension, so the ratio is 1 there.
     */
    private void computeBitrateTable(int dimension) {
        float r = 1f * dimension / maxDimension;
        bitrateTable[0] = (int) (bitrateLimit * (r * r) * 4 / 5);
        int bitSub = bitrateTable[0] / 3;
        bitrateTable[2] = bitSub;
        bitrateTable[1] = bitSub / 2 + bitSub;

        if (bitrateTable[0] < 1) {
            bitrateTable[0] = 1;
        }
        if (bitrateTable[2] < 1) {
            bitrateTable[2] = 1;
        }
        if (bitrateTable[1] < 1) {
            bitrateTable[1] = 1;
        }
    }

    //此部分刷新文件大小
    private long computeBitrate() {
        // Scales the chosen rate by the squared resolution ratio, adds 128, then multiplies by
        // seconds*1000/8. Example: 10 s at rate 2400 with 360 of 720 gives (600+128)*10000/8 =
        // 910000, which is compared with the file length.
        float ratio = 1f * selectedResolution / maxDimension;
        return (long) (durationSeconds * 1000 * (bitrateTable[selectedIndex] * (ratio * ratio) + 128) / 8);
    }

    private void bindViews(View view) {
        bitrateView = view.findViewById(R.id.export_bitrate);
        valueView = view.findViewById(R.id.export_value);
        resolutionView = view.findViewById(R.id.export_resolution);
        outputResView = view.findViewById(R.id.export_output_res);
        profileView = view.findViewById(R.id.export_profile);
        unitView = view.findViewById(R.id.export_unit);

        minusButton = view.findViewById(R.id.export_minus);
        plusButton = view.findViewById(R.id.export_plus);

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    /**
     * Derives a rate from the file: length per second, times 8/1000, minus 128 (raised to 128 if
     * negative). That is capped at twice the BitrateUtils value for the max-dimension frame, then
     * integer-divided by divisor. Example: 12500000 bytes over 10 s gives 1250*8-128 = 9872.
     * maxDimension is used as the shorter side: height for landscape, width otherwise.
     */
    private void computeMaxBitrate(long bitrateValue, int divisor) {
        int width, height;
        if (aspectRatio > 1) {
            height = maxDimension;
            width = Math.round(height * aspectRatio);
        } else {
            width = maxDimension;
            height = Math.round(width / aspectRatio);
        }

        int baseBitrate = BitrateUtils.computeBitrate(height, width);
        float seconds = durationSeconds;
        float bitrate = bitrateValue;
        if (seconds < 1) {
            bitrate = bitrate * seconds;
        } else {
            bitrate = bitrate / seconds;
        }

        int videoBitrate = (int) (bitrate / 1000 * 8 - 128);
        if (videoBitrate < 0) {
            videoBitrate = 128;
        }

        bitrateLimit = Math.min(baseBitrate * 2, videoBitrate) / divisor;
    }

    /**
     * The saved preset overrides resolution and quality only when the launching intent carries the
     * result-page flag as true. A name matching neither the high nor the medium string, including
     * null, maps to the low index 2.
     */
    private void readResultPreset() {
        if (fragment == null) return;

        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) return;

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        boolean from = intent.getBooleanExtra("Key.From.Result.Page", false);
        if (!from) {
            return;
        }

        AppConfigHolder holder = AppConfigHolder.getInstance();
        if (holder == null) return;
        ExportPreset resultPreset = holder.getConfig();
        if (resultPreset == null) return;

        selectedResolution = resultPreset.getResolution();
        String name = resultPreset.getQualityName();
        if (activity.getString(R.string.export_quality_high).equals(name)) {
            selectedIndex = 0;
        } else if (activity.getString(R.string.export_quality_medium).equals(name)) {
            selectedIndex = 1;
        } else {
            selectedIndex = 2;
        }
    }

    //动态更改bitrate ，修改动效
    private void _switchBitrate(float startBitrate, final float endBitrate,
                                final String text) {
        // Cancelling a running animation fires its cancel and end listeners; while the activity is
        // alive, these write that animation's end value and reset clickCount. The new 500 ms
        // animation starts after that.
        if (fragment == null) return;

        final Activity activity = fragment.getActivity();
        ValueAnimator animator = valueAnimator;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        valueAnimator = null;
        valueAnimator = ValueAnimator.ofFloat(startBitrate, endBitrate);
        valueAnimator.setDuration(500);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (activity == null || activity.isFinishing())
                    return;

                // clickCount halves the update rate: only even-counted frames redraw. Values are
                // formatted with at most one decimal and a '.' separator regardless of locale, so
                // 12.345 becomes 12.3. The unit text is written only on a frame whose fraction is
                // 0.
                clickCount++;
                if (clickCount % 2 == 0) {
                    String value = animation.getAnimatedValue().toString();
                    DecimalFormat df = new DecimalFormat("###0.#");
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                    symbols.setDecimalSeparator('.');
                    df.setDecimalFormatSymbols(symbols);

                    value = df.format(Float.parseFloat(value));
                    if (valueView != null) {
                        valueView.setText(value);
                        if (animation.getAnimatedFraction() == 0) {
                            unitView.setText(text);
                        }
                    }
                }
                animation.getAnimatedFraction();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (activity == null || activity.isFinishing())
                    return;

                if (valueView != null) {
                    // The final value uses Float's own string form, such as 12.5 or 12.0, not the
                    // one-decimal format.
                    valueView.setText(endBitrate + "");
                }
                clickCount = 0;
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (activity == null || activity.isFinishing())
                    return;

                if (valueView != null) {
                    valueView.setText(endBitrate + "");
                }
                clickCount = 0;
            }

        });
        valueAnimator.start();
    }

    /**
     * The quality name is read from profileView's text, so that label must be set before this
     * runs; readResultPreset later matches this text against the quality strings. Timestamp and
     * name come from the fragment only while its activity is alive.
     */
    private void savePreset() {
        exportPreset.setResolution(selectedResolution);
        exportPreset.setQualityName(profileView.getText().toString());
        AppConfigHolder holder = AppConfigHolder.getInstance();
        if (holder != null) {
            holder.setConfig(exportPreset);

            if (fragment == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Pair<Long, String> result = fragment.getResultInfo();
            if (result != null) {
                holder.setTimestamp(result.first);
                holder.setName(result.second);
            }
        }
    }

    /**
     * Stores the resolution, shows the new estimate and returns it so the caller can compare it
     * with the file length.
     */
    private long setResolution(int resolution) {
        selectedResolution = resolution;
        long bitrate = computeBitrate();
        valueView.setText(SizeFormatter.formatSize(bitrate));
        return bitrate;
    }

    @Override
    public void onPresetChanged(ExportPreset newPreset, ExportPreset oldPreset, int type, int index) {
        // Type 0 comes from the resolution picker; any other type comes from the quality picker,
        // whose index becomes selectedIndex.
        if (type == 0) {
            outputResView.setText(newPreset.getResolutionText());
            selectedResolution = newPreset.getResolution();
        } else {
            profileView.setText(newPreset.getQualityName());
            selectedIndex = (byte) index;
        }

        // parseSize splits each formatted size: first holds the number and second is passed on as
        // the unit text. If either number is empty or cannot be parsed, the new size text is shown
        // without animation.
        Triplet<String, String, String> p1 = SizeFormatter.parseSize(oldPreset.getFormattedSize());
        Triplet<String, String, String> p2 = SizeFormatter.parseSize(newPreset.getFormattedSize());

        if (TextUtils.isEmpty(p1.first) || TextUtils.isEmpty(p2.first)) {
            valueView.setText(newPreset.getSizeText());
        } else {
            try {
                float start = Float.parseFloat(p1.first);
                float end = Float.parseFloat(p2.first);
                _switchBitrate(start, end, p2.second);
            } catch (Exception e) {
                e.printStackTrace();
                valueView.setText(newPreset.getSizeText());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_minus) {
            showFirstPicker();
        } else if (id == R.id.export_plus) {
            showSecondPicker();
        }
    }

    public void bindVideoInfo(MediaClip ms) {
        if (ms == null) return;

        // Aspect is width over height, and the shorter side is the video's reference resolution.
        aspectRatio = 1f * ms.getWidth() / ms.getHeight();
        //视频长度
        durationSeconds = ms.getDurationUs() / 1000.0f / 1000.0f;
        //长宽中小的一个
        int minDimension = Math.min(ms.getWidth(), ms.getHeight());
        //拎出文件大小
        bitrate = new java.io.File(ms.getMediaInfo().getPath()).length();

        int screenSize = ScreenInfo.getScreenSize(fragment.getContext());
        int loopCount = 0;
        long inc;
        // Each pass raises the divisor, which lowers bitrateLimit and the table until the estimate
        // fits within the file length. Once the divisor exceeds the limit, integer division gives
        // 0, bitrateTable[0] is floored at 1, and the loop ends.
        do {
            //取屏幕视频大小的小者赋给max
            maxDimension = Math.min(minDimension, screenSize);
            //max，视频大小相关 。 bitrate ， 文件大小 。 loopCount，初始为0 ，下面循环增加
            computeMaxBitrate(bitrate, ++loopCount);

            selectedIndex = 0;
            boolean has = false;
            // Picks the first RESOLUTIONS entry below maxDimension, or one equal to it when the
            // screen rather than the video set the limit.
            for (int i = 0; i < ExportPresetPicker.RESOLUTIONS.length; ++i) {
                if ((has = maxDimension > ExportPresetPicker.RESOLUTIONS[i]
                        || maxDimension == ExportPresetPicker.RESOLUTIONS[i] && minDimension > maxDimension)) {
                    //大于表里的数，设定selectedResolution
                    selectedResolution = ExportPresetPicker.RESOLUTIONS[i];
                    break;
                }
            }
            //如果循环完成都没有，设定为240
            if (!has) {
                selectedResolution = 240;
            }
            computeBitrateTable(maxDimension);

            //取得 result的preset，从pre刷新。
            readResultPreset();
            // A result-page preset can name a resolution above maxDimension, so it is capped here.
            selectedResolution = Math.min(maxDimension, selectedResolution);
            inc = setResolution(selectedResolution);
            if (inc <= bitrate || bitrateTable[0] <= 1) {
                break;
            }
        } while (true);
        //size大于基本size，强制刷新为基本size
        if (inc > bitrate) {
            valueView.setText(SizeFormatter.formatSize(bitrate));
        }

        bitrateView.setText(SizeFormatter.formatSize(bitrate));
        resolutionView.setText(minDimension + "P");
        outputResView.setText(selectedResolution + "P");

        if (selectedIndex == 0) {
            profileView.setText(R.string.export_quality_high);
        } else if (selectedIndex == 1) {
            profileView.setText(R.string.export_quality_medium);
        } else {
            profileView.setText(R.string.export_quality_low);
        }
        // Runs after profileView is set, because savePreset reads its text.
        savePreset();
    }

    /**
     * The resolution is the shorter side: 720 at aspect 16/9 gives 1280x720, and at 9/16 gives
     * 720x1280. The event also carries 30 and the selected table rate.
     */
    public void commitSettings() {
        savePreset();
        int width, height;
        if (aspectRatio > 1) {
            height = selectedResolution;
            width = Math.round(height * aspectRatio);
        } else {
            width = selectedResolution;
            height = Math.round(width / aspectRatio);
        }
        EventHub.getInstance().post(new VideoQualityEvent(selectedResolution, width, height, 30,
                bitrateTable[selectedIndex]));
    }
}
