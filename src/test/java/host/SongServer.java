package host;

import com.drabedex.android.childDanceClassic.common.CommonUtils;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.FileServer;

/**
 * Serves stubs/www on a free loopback port for one test, its song data pointing at that port,
 * and points the app's song_data_url preference at it.
 */
public class SongServer extends ExternalResource {

    public final TemporaryFolder www = new TemporaryFolder();
    public FileServer server;

    @Override
    protected void before() throws Throwable {
        www.create();
        File folder = www.getRoot();
        // Started before the copies because the port is needed to rewrite songs.json; a request
        // made before the copies finish gets 404.
        server = new FileServer(folder, 0).start();
        new File(folder, "video").mkdirs();
        Files.copy(new File("stubs/www/video/song.mp4").toPath(), new File(folder, "video/song.mp4").toPath());
        String songs = new String(Files.readAllBytes(new File("stubs/www/songs.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(folder, "songs.json").toPath(),
                songs.replace("127.0.0.1:8080", "127.0.0.1:" + server.getPort()).getBytes(StandardCharsets.UTF_8));
        CommonUtils.putPreference(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getPort() + "/songs.json", "song_data_url");
    }

    @Override
    protected void after() {
        // Stopped first, so no request reads files while they are being deleted.
        server.stop();
        www.delete();
    }
}
