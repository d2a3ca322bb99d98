/*
 * Single-method callback that the okay button of a confirmation dialog runs.
 */
package com.yo.voicetranslate.activity;

public interface OnConfirmListener {
    public abstract void onConfirm();
}
