package com.evravel.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once on its data, with no
 * Facebook account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    private static GameServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = new GameServer(0, Paths.get("stubs/server/data"));
        }
        System.setProperty("evravel.server", "http://127.0.0.1:" + server.port());
        SimpleFacebook.signIn(null, null, null);
    }

    /** Runs the main thread's messages until the condition holds, while requests finish in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }
}
