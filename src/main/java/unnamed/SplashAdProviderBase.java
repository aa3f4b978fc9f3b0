/*
 * A subclass is started through start, which calls initAd. It may arm setTimeout and then reports
 * load, error, click, exposure and close through the protected hooks, which forward each event to
 * the observer with the platform's name. The loaded and dismissed flags guard the timeout: it
 * fails the ad only if neither a load nor an end came first. The timeout runs on a main-looper
 * handler, so a timeout failure is reported on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the splash providers: it keeps the activity, the position and the observer, turns the
 * network's events into observer callbacks and fails the load when it takes too long.
 */
public abstract class SplashAdProviderBase {

    protected final WeakReference<Activity> activityRef;
    protected final String posId;
    protected final ZadSplashAdObserver observer;
    protected List<BaseZadAdBean> adList;
    protected boolean dismissed;
    protected boolean clicked;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!loaded && !dismissed) {
                onAdError("time out");
            }
        }
    };

    protected SplashAdProviderBase(Activity activity, String adId, String posId,
                                   BaseZadAdObserver observer, IZadAdSign adSign) {
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        // The cast throws ClassCastException unless the observer is a ZadSplashAdObserver. A null
        // observer passes, and every hook below checks for null.
        this.observer = (ZadSplashAdObserver) observer;
    }

    protected abstract AdPlatform getPlatform();

    protected abstract void initAd();

    protected abstract void notifyViewReady();

    /**
     * Sets the ad up; subclasses then fetch and show it.
     */
    public void start() {
        initAd();
    }

    /**
     * Arms the load timeout: without a load within the given seconds the ad fails.
     */
    protected void setTimeout(int seconds) {
        handler.removeCallbacks(timeoutTask);
        // Arming again replaces the earlier timeout. The seconds are widened to long before the
        // multiplication, so 5 gives 5000 ms and large values cannot overflow an int.
        handler.postDelayed(timeoutTask, seconds * 1000L);
    }

    protected void onAdLoaded(int count) {
        // Setting loaded first means a timeout that runs later does nothing.
        loaded = true;
        handler.removeCallbacks(timeoutTask);
        notifyViewReady();
    }

    protected void onAdError(String message) {
        // Marks the ad as ended, so a later timeout cannot report a second failure.
        dismissed = true;
        handler.removeCallbacks(timeoutTask);
        if (observer != null) {
            observer.onAdFailed(getPlatform().name(), message);
        }
    }

    protected void onAdClick() {
        if (observer != null) {
            observer.onAdClicked(getPlatform().name());
        }
    }

    protected void onAdExposure() {
        if (observer != null) {
            observer.onAdExposure(getPlatform().name());
        }
    }

    protected void onClose() {
        // Also stops a pending timeout from reporting a failure after the close.
        dismissed = true;
        if (observer != null) {
            // The message tells the observer whether the ad was clicked. The clicked flag is set
            // only by subclasses.
            observer.onAdClosed(getPlatform().name(), clicked ? "clicked" : "closed");
        }
    }
}
