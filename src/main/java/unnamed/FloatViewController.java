/*
 * Keeps a single float view for the whole process, inflated on first use, and drives its look and
 * its tap action. Callers report idle and tap; this class fades the view or restores it and opens
 * SettingActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvotix.sdk.Oapi.ZadSdkApi;
import com.ixvotix.sdk.R;
import com.ixvotix.sdk.ui.activity.SettingActivity;

/**
 * Owns the float window's view: it fades while the window is idle and opens the SDK settings when
 * tapped.
 */
public class FloatViewController {

    private static final FloatViewController INSTANCE = new FloatViewController();
    private View floatView;

    public static FloatViewController getInstance() {
        return INSTANCE;
    }

    public View getFloatView() {
        if (floatView == null) {
            // Inflated with the application context and no parent, because the view goes into the
            // float window rather than into an activity's layout.
            floatView = View.inflate(ZadSdkApi.getContext(), R.layout.collect_view_float_window, null);
        }
        return floatView;
    }

    public void onFloatIdle() {
        getFloatView().animate().alpha(0.4f).setDuration(300).start();
    }

    public void onFloatTap() {
        // A fade still running is cancelled first; otherwise it would keep lowering the alpha
        // after the reset to 1.
        getFloatView().animate().cancel();
        getFloatView().setAlpha(1f);
        Context context = ZadSdkApi.getContext();
        Intent intent = new Intent(context, SettingActivity.class);
        // Needed because an activity is started from the application context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
