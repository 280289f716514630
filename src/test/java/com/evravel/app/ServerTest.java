/*
 * Base class for the Robolectric tests. It holds one GameServer reused by later tests and points
 * the app at it, or at a dead port, through the evravel.server system property. Its helpers drive
 * views and dialogs, then run the main looper. Background requests run on their own threads, but
 * the main looper only advances when a helper idles it, so every wait goes through waitFor, which
 * alternates idling with short sleeps. Subclasses call shown to read the fragment in the container
 * and tell which screen is up.
 */
package com.evravel.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.evravel.app.games.loading.GameListFragment;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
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
            // Port 0 makes GameServer take a free port; serverUp reads back the one it got.
            server = new GameServer(0, Paths.get("stubs/server/data"));
        }
        serverUp();
        // Signs any SimpleFacebook account out, so every test starts with none. Tests that need
        // one call signIn after this.
        SimpleFacebook.signIn(null, null, null);
    }

    /** Points the app at an address where no server listens. */
    protected static void serverDown() {
        // Nothing listens on port 1, so the app's requests fail with a connection error.
        System.setProperty("evravel.server", "http://127.0.0.1:1");
    }

    protected static void serverUp() {
        System.setProperty("evravel.server", "http://127.0.0.1:" + server.port());
    }

    protected static Fragment shown(Activity activity) {
        // The container holds the current screen's fragment. The result is null before the first
        // fragment is added, which is why callers wait for it.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as fragment changes and SimpleFacebook's
        // callbacks, before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage() {
        // Reads the newest AlertDialog, so callers first wait for the dialog they mean, or reset
        // older ones.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static void clickDialog(int button) {
        // The button is one of AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. Idling afterwards
        // runs the dialog's listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the standard login on the login choice and fills its form. */
    protected static void fillStandardLogin(Activity activity, String email, String password) {
        // click idles the looper, so the form's fragment is in place before its fields are looked
        // up.
        click(activity, R.id.basic_login);
        type(activity, R.id.editTextLogin, email);
        type(activity, R.id.editTextPassword, password);
    }

    /** The games list is shown with the games it fetched. */
    protected static boolean listShown(Activity activity) {
        // The adapter is set only after the fetch returns, so a list fragment without one is still
        // loading.
        return shown(activity) instanceof GameListFragment && ((GameListFragment) shown(activity)).getListAdapter() != null;
    }

    /** Starts the app and signs in with email and password, up to the games list. */
    protected static MainFragmentedActivity signedIn() {
        MainFragmentedActivity activity = Robolectric.buildActivity(MainFragmentedActivity.class).setup().get();
        // Waits for the first screen, so that basic_login can be found.
        waitFor(() -> shown(activity) != null);
        fillStandardLogin(activity, "alice@example.com", "wonderland");
        click(activity, R.id.signInButton);
        waitFor(() -> listShown(activity));
        // The login's wait dialog is an AlertDialog too: forget it, so that a wait for a dialog waits for the next one.
        ShadowAlertDialog.reset();
        return activity;
    }

    /** Runs the main thread's messages until the condition holds, while requests finish in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 1000 rounds of a 10 ms sleep, so about ten seconds plus idling time, then
        // fails the test.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to finish their network calls between
                // rounds of idling.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the requests started so far have ended, then runs what they posted to the main thread. */
    protected static void drainRequests() {
        AtomicBoolean drained = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued, so this
        // marker runs only after every task queued before it. AtomicBoolean makes its write
        // visible to the test thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        waitFor(drained::get);
        // The condition is already true, so this idles the looper once more to run what the
        // finished tasks posted.
        waitFor(() -> true);
    }
}
