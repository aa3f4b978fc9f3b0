/*
 * Builds the SDK settings screen with two slide switches, one for a draggable float view and one
 * for forced debug mode. onCreate binds views first, then listeners, then registers the float view
 * with DragFloatManager, and finally restores both switches and labels from ConfigStorage and
 * shows the SDK version. Views must be found first, since every later step dereferences those
 * fields.
 */
package com.ixvotix.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ixvotix.sdk.Oapi.ZadSdkApi;
import com.ixvotix.sdk.R;
import com.ixvotix.sdk.operation.floatview.DragFloatManager;
import com.ixvotix.sdk.ui.view.SlideButton;

import unnamed.ConfigStorage;
import unnamed.FloatViewController;

public class SettingActivity extends Activity {
    private SlideButton floatStatusSwitch;
    private SlideButton debugStatusSwitch;

    /**
     * Package-private so the switch listeners can update these labels directly.
     */
    TextView floatStatusTv;
    TextView debugStatusTv;
    private TextView sdkVerTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_activity_setting);
        initFindView();
        initClick();
        initFloatTools();
        initViewStatus();
    }


    private void initClick() {
        floatStatusSwitch.setOnCheckedListener(
                new FloatSwitchListener(this)
        );
        debugStatusSwitch.setOnCheckedListener(
                new DebugSwitchListener(this)
        );
    }

    private void initFindView() {
        floatStatusTv = findViewById(R.id.download_status);
        floatStatusSwitch = findViewById(R.id.download_switch);
        debugStatusTv = findViewById(R.id.debug_status);
        debugStatusSwitch = findViewById(R.id.debug_switch);

        sdkVerTv= findViewById(R.id.sdk_ver);
    }


    /**
     * Attaches the manager to this activity, gives it the controller's float view and registers a
     * drag listener under the key "SettingActivity", before initViewStatus calls show or hide on
     * the same manager.
     */
    private void initFloatTools() {
        DragFloatManager.getInstance().attach(this);
        DragFloatManager.getInstance().setFloatView(FloatViewController.getInstance().getFloatView());
        DragFloatManager.getInstance().addListener("SettingActivity", new FloatDragListener(this));
    }

    private void initViewStatus() {
        boolean floatStatus = ConfigStorage.getInstance().getBoolean("setting_listen_download");
        boolean debugStatus = ConfigStorage.getInstance().getBoolean("debug_status");

        // The label and float visibility are set explicitly here, whether or not
        // SlideButton.setChecked fires the listener.
        floatStatusSwitch.setChecked(floatStatus);
        floatStatusTv.setText(floatStatus ? "on" : "off");

        if (floatStatus){
            DragFloatManager.getInstance().show();
        }else{
            DragFloatManager.getInstance().hide();
        }

        // the forced debug mode only applies after the process restarts
        debugStatusTv.setText((debugStatus ? "force debug" : "not force") + "   " + "重启进程后生效");
        debugStatusSwitch.setChecked(debugStatus);

        sdkVerTv.setText("Sdk Ver: " + ZadSdkApi.getSdkVersion());
    }

}
