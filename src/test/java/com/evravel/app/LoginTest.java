/*
 * Tests the login screens of MainFragmentedActivity: the standard form, the keyboard's Done
 * action, Facebook login through SimpleFacebook, retry and cancel on failure dialogs, a screen
 * turn during a pending login, and logout. Whether a Facebook account exists is set with
 * SimpleFacebook.signIn before the activity starts. Server failures come from serverDown or from a
 * local socket that never answers. Success is checked by a GameListFragment appearing in the
 * container and by what UserAuth.readFromSettings finds in the activity's preferences. Failures
 * are checked by the latest toast or AlertDialog message.
 */
package com.evravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evravel.app.auth.BaseLoginFragment;
import com.evravel.app.auth.StandardLoginFragment;
import com.evravel.app.auth.UserAuth;
import com.evravel.app.games.loading.GameListFragment;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class LoginTest extends ServerTest {

    /**
     * With no saved login, the first screen is a BaseLoginFragment; the wait ends only when one is
     * in the container.
     */
    private static MainFragmentedActivity start() {
        MainFragmentedActivity activity = Robolectric.buildActivity(MainFragmentedActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof BaseLoginFragment);
        return activity;
    }

    /**
     * Reads the login stored in the activity's preferences. The tests expect null when nothing is
     * stored, as the assertNull checks show.
     */
    private static UserAuth saved(MainFragmentedActivity activity) {
        return UserAuth.readFromSettings(activity.getPreferences(Context.MODE_PRIVATE));
    }

    @Test
    public void standardLoginOpensTheGamesListAndStaysSignedIn() {
        MainFragmentedActivity activity = signedIn();

        assertEquals("alice@example.com", saved(activity).getId());
        assertEquals(UserAuth.Email, saved(activity).getIdHeaderName());
        // A second activity of the same class shares the same preferences, so the stored login
        // must take it straight to the games list.
        MainFragmentedActivity next = Robolectric.buildActivity(MainFragmentedActivity.class).setup().get();
        // Waits for any fragment and asserts its type afterwards, so a login screen here fails the
        // assertion instead of timing out.
        waitFor(() -> shown(next) != null);
        assertTrue(shown(next) instanceof GameListFragment);
        assertEquals(saved(activity).getToken(), next.getUserAuth().getToken());
    }

    @Test
    public void keyboardDoneSignsIn() {
        MainFragmentedActivity activity = start();
        // The form is filled but not submitted; only the Done action on the password field starts
        // the sign-in.
        fillStandardLogin(activity, "bob@example.com", "builder");
        ((EditText) activity.findViewById(R.id.editTextPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Nothing above runs the looper after the editor action, so this wait drives the whole
        // request.
        waitFor(() -> shown(activity) instanceof GameListFragment);
        assertEquals("bob@example.com", activity.getUserAuth().getId());
    }

    @Test
    public void failedStandardLoginShowsWhyAndKeepsTheForm() {
        MainFragmentedActivity activity = start();
        fillStandardLogin(activity, "alice@example.com", "wrong");
        click(activity, R.id.signInButton);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A wrong password gets a 401 from GameServer, which must show the "incorrect credentials"
        // toast and keep the form on screen.
        assertEquals(activity.getString(R.string.Incorrect_credentials__Try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof StandardLoginFragment);

        // Forgets the first toast, so that the wait below needs a new one.
        ShadowToast.reset();
        serverDown();
        type(activity, R.id.editTextLogin, "alice@example.com");
        type(activity, R.id.editTextPassword, "wonderland");
        click(activity, R.id.signInButton);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.Problems_with_connection_to_server__Have_you_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof StandardLoginFragment);
        // A login that failed must store nothing in the preferences.
        assertNull(saved(activity));
    }

    @Test
    public void facebookLoginFromEitherLoginScreenOpensTheGamesList() {
        // The account is signed in before the activity starts, so SimpleFacebook.login reports
        // onLogin rather than onFail.
        SimpleFacebook.signIn("100001", "carol@example.com", "fb-token-carol");
        MainFragmentedActivity activity = start();
        click(activity, R.id.facebook_login);
        waitFor(() -> shown(activity) instanceof GameListFragment);
        // A Facebook login is stored under the Uid header with the Facebook id, not the email.
        assertEquals(UserAuth.Uid, saved(activity).getIdHeaderName());
        assertEquals("100001", saved(activity).getId());

        // Removes the stored login, so the next activity opens on the login choice again.
        UserAuth.cleanFromSettings(activity.getPreferences(Context.MODE_PRIVATE));
        MainFragmentedActivity other = start();
        // The standard form has its own Facebook button, reached here through basic_login.
        click(other, R.id.basic_login);
        click(other, R.id.standard_facebook_login);
        waitFor(() -> shown(other) instanceof GameListFragment);
    }

    @Test
    public void facebookWithoutAnAccountReturnsToTheLoginChoice() {
        // No account is signed in (ServerTest's @Before signed it out), so SimpleFacebook.login
        // calls onFail. The app must show its Facebook-problem toast and return to the login
        // choice.
        MainFragmentedActivity activity = start();
        click(activity, R.id.facebook_login);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.System_encountered_problem_during_login_via_facebook__Please_make_sure_You_have_an_Internet_connection_active_and_try_again),
                ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown(activity) instanceof BaseLoginFragment);
    }

    @Test
    public void refusedFacebookLoginOffersRetryWithoutFacebookAndCancel() {
        SimpleFacebook.signIn("100001", "carol@example.com", "fb-token-carol");
        // The Facebook step succeeds but the server cannot be reached. A failed server login after
        // Facebook shows a dialog, whereas the standard form shows a toast.
        serverDown();
        MainFragmentedActivity activity = start();
        click(activity, R.id.facebook_login);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.Problems_with_connection_to_server__Have_you_internet_connection), dialogMessage());

        // The retry uses the token already had from Facebook, so it needs no Facebook account.
        SimpleFacebook.signIn(null, null, null);
        serverUp();
        // The positive button retries the server login.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shown(activity) instanceof GameListFragment);

        UserAuth.cleanFromSettings(activity.getPreferences(Context.MODE_PRIVATE));
        ShadowAlertDialog.reset();
        // GameServer accepts a Facebook login only when the token matches its user data, so this
        // token is expected to be refused with a 401.
        SimpleFacebook.signIn("100001", "carol@example.com", "stale-token");
        MainFragmentedActivity refused = start();
        click(refused, R.id.facebook_login);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(refused.getString(R.string.Incorrect_credentials__Try_again), dialogMessage());
        // The negative button cancels back to the login choice.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(refused) instanceof BaseLoginFragment);
    }

    @Test
    public void turningTheScreenDuringStandardLoginClosesItsWaitDialogAndKeepsTheResult() throws IOException {
        // The controller is kept because recreate replaces the activity; controller.get() returns
        // the current one.
        ActivityController<MainFragmentedActivity> controller = Robolectric.buildActivity(MainFragmentedActivity.class).setup();
        waitFor(() -> shown(controller.get()) instanceof BaseLoginFragment);
        fillStandardLogin(controller.get(), "alice@example.com", "wonderland");
        // A server that takes the request and never answers, until it closes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("evravel.server", "http://127.0.0.1:" + silent.getLocalPort());
            click(controller.get(), R.id.signInButton);
            // The latest dialog just after the click is the login's wait dialog.
            Dialog waiting = ShadowDialog.getLatestDialog();
            // Destroys and rebuilds the activity, as a configuration change would. The old
            // activity's wait dialog must not stay showing.
            controller.recreate();
            assertFalse(waiting.isShowing());
        }
        // The connection toast must still appear after the rebuild, which shows that the pending
        // login's result reaches the new activity.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(controller.get().getString(R.string.Problems_with_connection_to_server__Have_you_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningTheScreenDuringFacebookLoginLogsInOnce() {
        // This token is refused by the server, so the login ends in a dialog that can be counted.
        SimpleFacebook.signIn("100001", "carol@example.com", "stale-token");
        ActivityController<MainFragmentedActivity> controller = Robolectric.buildActivity(MainFragmentedActivity.class).setup();
        waitFor(() -> shown(controller.get()) instanceof BaseLoginFragment);
        click(controller.get(), R.id.facebook_login);
        // Rebuilds the activity right after the click, while the login is still pending.
        controller.recreate();
        // Lets every request already queued on AsyncTask's serial executor end, then runs what
        // those requests posted to the main thread.
        drainRequests();
        // Exactly one dialog in the whole test means the rebuilt activity did not start the login
        // a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(controller.get().getString(R.string.Incorrect_credentials__Try_again), dialogMessage());
    }

    @Test
    public void logoutAsksAndReturnsToTheLoginChoice() {
        MainFragmentedActivity activity = signedIn();

        shadowOf(activity).clickMenuItem(R.id.logout);
        // Logout first asks for confirmation; nothing changes until a button is pressed.
        assertEquals(activity.getString(R.string.Are_you_sure), dialogMessage());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // Answering no keeps both the list and the stored login.
        assertTrue(shown(activity) instanceof GameListFragment);
        assertEquals("alice@example.com", saved(activity).getId());

        shadowOf(activity).clickMenuItem(R.id.logout);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown(activity) instanceof BaseLoginFragment);
        // Answering yes removes the stored login and shows the login choice.
        assertNull(saved(activity));
    }
}
