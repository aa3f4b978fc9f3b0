/*
 * Base for the ad managers of one position each. It holds the activity weakly, so a pending ad
 * does not keep a finished screen alive, and it keeps the position id for the subclasses'
 * requests.
 */
package unnamed;

import android.app.Activity;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs the provider of one ad position for a worker and hands out the beans it produced.
 */
public abstract class BaseAdManager<B extends BaseZadAdBean> {

    protected final WeakReference<Activity> activityRef;
    protected final String posId;

    protected BaseAdManager(Activity activity, String posId) {
        // The activity may be collected before a request, so subclasses must check get() for null.
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
    }

    /**
     * The beans of the current provider, empty before requestAd.
     */
    public abstract List<B> getAdBeans();

    public abstract void requestAd();
}
