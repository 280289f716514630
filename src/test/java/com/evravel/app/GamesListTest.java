/*
 * Tests the games-list screen of MainFragmentedActivity against GameServer. Each test first signs
 * in through ServerTest.signedIn, which leaves a login saved in the activity's preferences. It
 * then restarts the activity so that the saved login fetches the list again. Failures are driven
 * by moving the evravel.server property with serverDown and serverUp, or by pointing it at a local
 * server that answers HTML. Results are read only after waitFor has pumped the main looper until
 * the expected fragment or dialog appears.
 */
package com.evravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evravel.app.auth.UserAuth;
import com.evravel.app.games.GamePlayActivity;
import com.evravel.app.games.loading.GameListFragment;
import com.evravel.app.games.loading.NoDataLoadedFragment;
import com.evravel.app.games.pojos.Game;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class GamesListTest extends ServerTest {

    /** Starts the app again with the saved login, waiting for the games list or a dialog. */
    private static MainFragmentedActivity restart() {
        // Clears Robolectric's record of earlier dialogs. Without this, getLatestAlertDialog could
        // return a dialog from a previous start, and the wait below would end at once on the wrong
        // dialog.
        ShadowAlertDialog.reset();
        // setup() runs create, start and resume. The login saved in the preferences lets the new
        // activity fetch the list without showing a login screen.
        MainFragmentedActivity activity = Robolectric.buildActivity(MainFragmentedActivity.class).setup().get();
        // Ends on either outcome, because a failed fetch raises a dialog and a successful one
        // shows the list. Callers then check which of the two happened.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || listShown(activity));
        return activity;
    }

    @Test
    public void listShowsTheServersGamesByName() {
        MainFragmentedActivity activity = signedIn();

        // The adapter is non-null here because signedIn waited for listShown, which requires it.
        ListAdapter games = ((GameListFragment) shown(activity)).getListAdapter();
        // GameServer lists the games in the order of its data file, so the test expects exactly
        // two rows, each a TextView showing a game's name in that order.
        assertEquals(2, games.getCount());
        assertEquals("Old Town walk", ((TextView) games.getView(0, null, null)).getText().toString());
        assertEquals("Riverside trail", ((TextView) games.getView(1, null, null)).getText().toString());
    }

    @Test
    public void failedFetchOffersRetryAndCancelWhosePlaceholderRetries() {
        signedIn();
        // The server goes down before the restart, so the fetch that the restart starts is sent to
        // a port where nothing listens.
        serverDown();
        MainFragmentedActivity activity = restart();
        assertEquals(activity.getString(R.string.Cant_receive_games_list__contacts_developers__tell_them_error_357), dialogMessage());
        // The server must be back before Retry is clicked, otherwise the retried fetch fails again
        // and the list never appears.
        serverUp();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> listShown(activity));

        // The second round takes the other button: Cancel must leave a placeholder screen whose
        // own retry button reloads the list.
        serverDown();
        MainFragmentedActivity cancelled = restart();
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(cancelled) instanceof NoDataLoadedFragment);
        assertEquals(cancelled.getString(R.string.No_games_list_loaded),
                ((TextView) cancelled.findViewById(R.id.retry_loading_info)).getText().toString());
        serverUp();
        // click only runs the main looper once, so waitFor is needed to let the background fetch
        // finish and post its result.
        click(cancelled, R.id.retry_loading_btn);
        waitFor(() -> listShown(cancelled));
    }

    @Test
    public void refusedOrUnreadableListShowsItsError() throws IOException {
        MainFragmentedActivity activity = signedIn();
        // Replaces the saved login with a token that GameServer never issued. Its sessions map has
        // no entry for that token, so it answers 401. The test expects the same error-357 message
        // as when no server listens at all.
        new UserAuth(UserAuth.Email, "alice@example.com", "not-a-token").saveInPrefs(activity.getPreferences(Context.MODE_PRIVATE));
        restart();
        assertEquals(activity.getString(R.string.Cant_receive_games_list__contacts_developers__tell_them_error_357), dialogMessage());

        // Port 0 takes a free loopback port, so this server never clashes with the shared
        // GameServer.
        HttpServer notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, so the games request gets status 200 with a non-JSON
        // body. This must give error 354 ("can't read") rather than 357.
        notJson.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notJson.start();
        try {
            // The property stays pointed at this server after it stops. The next test's @Before
            // calls serverUp, which resets it.
            System.setProperty("evravel.server", "http://127.0.0.1:" + notJson.getAddress().getPort());
            restart();
            assertEquals(activity.getString(R.string.Cant_read_games_list__contact_developers__tell_them_error_354), dialogMessage());
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void choosingAGameStartsItsPlay() {
        MainFragmentedActivity activity = signedIn();
        GameListFragment list = (GameListFragment) shown(activity);
        // Clicks position 1, the second row, with id 1. No view is passed, so only the list's
        // item-click listener is exercised.
        list.getListView().performItemClick(null, 1, 1);

        // The app must start the play screen with startActivityForResult, or this call finds no
        // intent.
        Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        // The Game and the UserAuth travel as parcelable extras under "GameInfo" and
        // "UserTokenKey". The second game in the server data is expected to have id 2.
        assertEquals(2, ((Game) play.getParcelableExtra("GameInfo")).getId());
        assertEquals(activity.getUserAuth().getToken(), ((UserAuth) play.getParcelableExtra("UserTokenKey")).getToken());
    }
}
