/*
 * runServices drains the started-service and stopped-service queues that the shadow application
 * records. It keeps one controller per class name, so a repeated start reaches the same instance
 * through onStartCommand with a rising startId, and a stop destroys and forgets it. pass and
 * waitFor build on it: pass alternates draining, a short real sleep and looper idling in 20 ms
 * slices, and waitFor repeats pass(20) until its condition holds.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The part of Android that Robolectric leaves to the caller: it runs the services that the app
 * starts and stops, and lets time pass on the main looper while the app's threads work.
 */
public class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * One counter is shared by all services, so a single service may see gaps between its
     * startIds.
     */
    private int startId;

    @SuppressWarnings("unchecked")
    public void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Created only on the first start; the class comes from the intent's component
                // name.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Every start, including the first, gets flags 0 and the next startId.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for a service that is not running is ignored.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * Lets the given time pass on the main looper, half of it in real time for the app's threads,
     * running services as they are started.
     */
    public void pass(long millis) throws Exception {
        // pass(100) runs five slices of 20 ms with 50 ms of real sleep; pass(30) runs 20 ms and
        // then 10 ms.
        for (long left = millis; left > 0; left -= 20) {
            runServices();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
        }
    }

    /** Lets time pass until the condition holds, at most 20 s of real time; false if it never did. */
    public boolean waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pass(20);
        }
        // The condition is checked once more, so a pass that makes it true right at the deadline
        // still counts.
        return condition.getAsBoolean();
    }
}
