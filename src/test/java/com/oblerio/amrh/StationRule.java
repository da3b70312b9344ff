package com.oblerio.amrh;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.oblerio.amrh.database.GalleryPostDatabase;
import com.oblerio.amrh.database.InformationPostDatabase;
import com.oblerio.amrh.database.MainPostDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import station.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub station server on a data folder for one test and points the app's "server"
 * setting at it.
 */
public class StationRule extends ExternalResource {

    public final StationServer server;
    public String address;

    public StationRule() {
        this(Paths.get("stubs/data"));
    }

    public StationRule(Path data) {
        server = new StationServer(data);
    }

    /** A new folder for a test's own data files. */
    public static Path emptyFolder() {
        try {
            return Files.createTempDirectory("station");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until it has had nothing to do for a second, at most twenty: by then
     * the stub server's answers and the app's background work have arrived.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
            Thread.sleep(100);
            quiet = main.isIdle() ? quiet + 1 : 0;
            main.idle();
        }
    }

    @Override
    protected void before() throws Throwable {
        // Each test is a new start of the app: the post databases open again on its own files.
        for (Class<?> database : new Class<?>[] {MainPostDatabase.class, InformationPostDatabase.class, GalleryPostDatabase.class}) {
            Field instance = database.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        address = server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", address).commit();
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
