/*
 * Confirmation dialog with a confirm text button and a cancel icon, reporting the choice to an
 * optional ConfirmListener. A button click dismisses the dialog and then calls onConfirm or
 * onCancel. Cancelling the dialog itself also reaches listener.onCancel through
 * onCancel(DialogInterface).
 */
package com.jalralin.instashot.fragment.video;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseDialogFragment;
import unnamed.IdRes;
import unnamed.LayoutIds;

public class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView confirmButton;
    private ImageView cancelButton;
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * May stay unset; every callback checks for null and is then skipped.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected BaseDialogFragment.Config buildConfig(BaseDialogFragment.Config config) {
        return null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(IdRes.btn_confirm);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Tints the cancel icon with a fixed color.
        cancelButton.setColorFilter(Color.parseColor("#e2e2e2"));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs first and any exception from it is caught, so the listener is still
        // notified; allowing state loss lets this work after state has been saved.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the two button ids are handled; clicks from any other view just dismiss.
        int id = v.getId();
        if (id == IdRes.btn_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        else if (id == IdRes.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
