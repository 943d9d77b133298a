package com.torsavia.aorecorder.common.widget.dialog;

/**
 * A floating dialog shown over other apps.
 */
public interface IFloatDialog {
}
