package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.FileServer;

/**
 * The part of Android that Robolectric leaves to the caller: it runs the services that the app
 * starts and stops, and lets time pass on the main looper while the app's threads work.
 */
public class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @SuppressWarnings("unchecked")
    public void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Lets the given time pass, in real time too, running services as they are started. */
    public void pass(long millis) throws Exception {
        for (long left = millis; left > 0; left -= 20) {
            runServices();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
        }
    }

    /** Lets time pass until the condition holds, at most 10 s; false if it never did. */
    public boolean waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Serves stubs/www from folder on a free loopback port, its song data pointing at that port.
     */
    public static FileServer serveSongs(File folder) throws IOException {
        FileServer server = new FileServer(folder, 0).start();
        new File(folder, "video").mkdirs();
        Files.copy(new File("stubs/www/video/song.mp4").toPath(), new File(folder, "video/song.mp4").toPath());
        String songs = new String(Files.readAllBytes(new File("stubs/www/songs.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(folder, "songs.json").toPath(),
                songs.replace("127.0.0.1:8080", "127.0.0.1:" + server.getPort()).getBytes(StandardCharsets.UTF_8));
        return server;
    }
}
