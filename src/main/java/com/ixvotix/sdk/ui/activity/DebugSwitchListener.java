/*
 * Reacts to the debug slide button by updating the activity's debug label and passing the new
 * state to the DebugConfig singleton's force-debug setting.
 */
package com.ixvotix.sdk.ui.activity;

import com.ixvotix.sdk.ui.view.SlideButton;

import unnamed.DebugConfig;

 class DebugSwitchListener implements SlideButton.OnCheckedListener {
    final SettingActivity activity;

     DebugSwitchListener(
            SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChecked(boolean status) {
        activity.debugStatusTv.setText(status ? "force debug" : "not force");
        DebugConfig.getInstance().setForceDebug(status);
    }
}
