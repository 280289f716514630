/*
 * Starts MainFragmentedActivity fresh and checks that, with no saved login, it runs inside
 * EvraVelApp and shows the login choice with its two buttons' texts.
 */
package com.evravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evravel.app.auth.BaseLoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, as the README runs it: EvraVelApp and MainFragmentedActivity against the server
 * stand-in.
 */
public class AppStartTest extends ServerTest {

    @Test
    public void startShowsTheLoginChoice() {
        MainFragmentedActivity activity = Robolectric.buildActivity(MainFragmentedActivity.class).setup().get();
        // The fragment commit is asynchronous, so the test waits until the container holds
        // something before asking what it is.
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.container) != null);

        assertTrue(activity.getApplication() instanceof EvraVelApp);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof BaseLoginFragment);
        assertEquals(activity.getString(R.string.Login_via_facebook), ((Button) activity.findViewById(R.id.facebook_login)).getText().toString());
        assertEquals(activity.getString(R.string.Login_button), ((Button) activity.findViewById(R.id.basic_login)).getText().toString());
    }
}
