/*
 * Handles the float slide button: it shows the new state on the activity's label, stores it under
 * the key SettingActivity reads at start-up, then shows or hides the float view.
 */
package com.ixvotix.sdk.ui.activity;

import com.ixvotix.sdk.operation.floatview.DragFloatManager;
import com.ixvotix.sdk.ui.view.SlideButton;

import unnamed.ConfigStorage;

 class FloatSwitchListener implements SlideButton.OnCheckedListener {

    final SettingActivity activity;

     FloatSwitchListener(
             SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChecked(boolean status) {
        activity.floatStatusTv.setText(status ? "on" : "off");
        ConfigStorage.getInstance()
                .putBoolean("setting_listen_download", status);

        // Same show/hide branch as in SettingActivity.initViewStatus.
        if (status){
            DragFloatManager.getInstance().show();
        }else{
            DragFloatManager.getInstance().hide();
        }
    }
}
