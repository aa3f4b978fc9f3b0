/*
 * Backs a splash worker. requestAd replaces the provider with a new GDT provider built from the
 * current activity, and getAdBeans reads that provider's list. The countdown view is only stored
 * here.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ixvotix.sdk.Oad_provider.dgt.GDTSplashAdProvider;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash position: each request starts a new GDT splash provider for posId.
 */
public class SplashAdManager extends BaseAdManager<BaseZadAdBean> {

    private final ZadSplashAdObserver observer;
    private SplashAdProviderBase provider;
    View countdownView;

    public SplashAdManager(Activity activity, ZadSplashAdObserver observer, String posId) {
        super(activity, posId);
        this.observer = observer;
    }

    @Override
    public List<BaseZadAdBean> getAdBeans() {
        // Before any request, or before the provider has filled its list, a new empty list is
        // returned.
        if (provider == null || provider.adList == null) {
            return new ArrayList<>();
        }
        return provider.adList;
    }

    @Override
    public void requestAd() {
        Activity activity = activityRef.get();
        if (activity == null) {
            // If the activity has been collected, nothing is requested and the previous provider
            // stays in place.
            return;
        }
        // The activity's simple class name goes in as the adId argument, and the last argument,
        // adSign, is null.
        provider = new GDTSplashAdProvider(activity, activity.getClass().getSimpleName(), posId, observer, null);
        provider.start();
    }

    public void setCountdownView(View countdownView) {
        this.countdownView = countdownView;
    }
}
