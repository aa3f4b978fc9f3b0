/*
 * Forwards tap and idle events from the draggable float view to the FloatViewController singleton,
 * whose float view SettingActivity hands to DragFloatManager.
 */
package com.ixvotix.sdk.ui.activity;

import com.ixvotix.sdk.operation.floatview.DragFloatListener;

import unnamed.FloatViewController;

 class FloatDragListener implements DragFloatListener {
    final SettingActivity activity;

     FloatDragListener(
            SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap() {
        FloatViewController.getInstance().onFloatTap();
    }

    @Override
    public void onIdle() {
        FloatViewController.getInstance().onFloatIdle();
    }
}
