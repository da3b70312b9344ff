package com.oblerio.amrh;

import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;

import station.StationServer;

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

    @Override
    protected void before() throws Throwable {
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
