/*
 * Bottom-sheet dialog for choosing the audio source of a recording. The constructor takes the
 * current RecordAudioSource and uses its integer value as the list index. It then builds the
 * option list, where mute and microphone are always present and internal and internal-plus-mic are
 * added only on Android 10 (Q) and above. Taps move the adapter's selection. The confirm button
 * first checks the microphone permission and either routes to the permission screen or stores the
 * choice, updates RecordManager and notifies the listener.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.base.BaseAdapter;
import com.torsavia.aorecorder.common.events.OverlayEvent;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.recorder.R;
import com.torsavia.aorecorder.recorder.bean.AudioSourceBean;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordAudioSettingDialog extends AlertDialog implements View.OnClickListener {

    private OptionClickListener listener;
    private View confirmView;
    private Context context;
    /**
     * Serves both as a list position and as a RecordAudioSource value: the list is built in enum
     * order (mute 0, mic 1, internal 2, mix 3), so index and value coincide.
     */
    private int selectedIndex;
    private ArrayList<AudioSourceBean> audioSources;
    private RecyclerView optionList;

    public RecordAudioSettingDialog(@NonNull Context context, RecordAudioSource recordAudioSource, OptionClickListener listener) {
        super(context);
        this.listener = listener;
        // FROM_NONE has value -1, which is raised to 0 so the mute row starts selected.
        selectedIndex = recordAudioSource.getValue();
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        initView(context);
    }

    private void buildAudioSources() {
        audioSources = new ArrayList<>();
        AudioSourceBean muteOption = new AudioSourceBean(RecordAudioSource.FROM_MUTE, context.getString(R.string.audio_mute), "", R.drawable.ic_audio_mute);
        AudioSourceBean micOption = new AudioSourceBean(RecordAudioSource.FROM_MIC, context.getString(R.string.audio_mic), context.getString(R.string.audio_mic_desc), R.drawable.ic_audio_mic);
        AudioSourceBean internalOption = new AudioSourceBean(RecordAudioSource.FROM_INTERNAL, context.getString(R.string.audio_internal), context.getString(R.string.audio_internal_desc), R.drawable.ic_audio_internal);
        AudioSourceBean micOptionMix = new AudioSourceBean(RecordAudioSource.FROM_INTERNAL_AND_MIC, context.getString(R.string.audio_internal_and_mic), context.getString(R.string.audio_internal_desc), R.drawable.ic_audio_internal_and_mic);
        audioSources.add(muteOption);
        audioSources.add(micOption);
        // Internal audio options are offered only from API 29 (Q); below that the list has two
        // entries.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioSources.add(internalOption);
            audioSources.add(micOptionMix);
        }
    }

    public interface OptionClickListener {
        void onOptionClick(String optionName, int index);
    }

    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_record_audio_setting, null, false);
        optionList = view.findViewById(R.id.C);
        confirmView = view.findViewById(R.id.a);
        confirmView.setOnClickListener(this);
        // Runs after this.context is assigned above; building earlier would dereference the field
        // while it is still null.
        buildAudioSources();
        final AudioSourceAdapter adapter = new AudioSourceAdapter(context, audioSources, R.layout.item_audio_source);
        adapter.setSelectPosition(selectedIndex);
        adapter.setOnItermClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps dialog and adapter selection in step; notifyDataSetChanged rebinds every
                // row so the previously selected row loses its highlight.
                selectedIndex = position;
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        optionList.setLayoutManager(new LinearLayoutManager(this.context));
        optionList.setAdapter(adapter);
        setView(view);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a) {
            // Checked on every confirm, including when mute is selected.
            boolean hasPermission = PermissionUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO);
            if (!hasPermission) {
                // Without permission, the dialog stays open and nothing is saved; an
                // OverlayEvent(true) is posted before routing to the permission screen with type
                // 5.
                EventBus.getDefault().post(new OverlayEvent(true));
                ARouter.getInstance().build("/home/rqpermission")
                        .withInt("StartRequestPermissionActivityType", 5)
                        .navigation();
                return;
            } else {
                // The stored index equals the enum value, e.g. 3 for internal plus mic.
                MMKVUtils.putInt("RecordAudioSource", selectedIndex);
                // Mute is expressed through setStopped(true); any other choice passes false.
                RecordManager.getInstance().setStopped(selectedIndex == RecordAudioSource.FROM_MUTE.getValue());
                // The source comes from the bean at the selected position rather than from the
                // index itself.
                RecordManager.getInstance().setAudioSource(audioSources.get(selectedIndex).getAudioSource());
                if (listener != null) {
                    listener.onOptionClick(audioSources.get(selectedIndex).getTitle(), selectedIndex);
                }
                dismiss();
            }
        }
    }
}
