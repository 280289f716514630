/*
 * Starts the app and decides what R.id.container shows. onCreate reads a saved UserAuth from this
 * activity's private preferences. Each callback from the login, games-list and placeholder
 * fragments then replaces the container. Both login paths end in loggedIn, which saves the auth
 * before showing the list, and logout clears both the preferences and the field. Server failures
 * open RetryCancel dialogs whose buttons pick the next screen.
 */
package com.evravel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evravel.app.auth.BaseLoginFragment;
import com.evravel.app.auth.FacebookLoginFragment;
import com.evravel.app.auth.StandardLoginFragment;
import com.evravel.app.auth.UserAuth;
import com.evravel.app.games.GamePlayActivity;
import com.evravel.app.games.loading.GameListFragment;
import com.evravel.app.games.loading.NoDataLoadedFragment;
import com.evravel.app.games.pojos.Game;

import java.util.List;

import utils.RetryCancel;
import utils.RichLogger;

/**
 * The launcher: signs the user in and shows the games list. Every screen replaces R.id.container,
 * one at a time. A login saved in the preferences skips the login screens.
 */
public class MainFragmentedActivity extends Activity implements BaseLoginFragment.OnFragmentInteractionListener,
        StandardLoginFragment.OnFragmentInteractionListener,
        FacebookLoginFragment.OnFragmentInteractionListener,
        GameListFragment.OnFragmentInteractionListener,
        NoDataLoadedFragment.OnInteractionListener {
    /**
     * Request code that gameChosen uses to start GamePlayActivity.
     */
    private static final int PLAY_GAME_REQUEST = 1;
    private RichLogger log = RichLogger.get(MainFragmentedActivity.class.getSimpleName());
    private UserAuth userAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragmented);

        // A null result means no saved login, which the check below sends to the login choice;
        // fragments read this value back through getUserAuth.
        userAuth = UserAuth.readFromSettings(prefs());
        // After recreation the screen that was shown is restored by the fragment manager.
        if (savedInstanceState == null) {
            if (userAuth != null) {
                show(GameListFragment.newInstance());
            } else {
                show(BaseLoginFragment.newInstance());
            }
        }
    }

    private SharedPreferences prefs() {
        // getPreferences is per activity, so startup, login and logout must all go through this
        // one method to share the saved login.
        return getPreferences(MODE_PRIVATE);
    }

    private void show(Fragment fragment) {
        // Replace keeps exactly one screen in the container. Commit is asynchronous, so the new
        // fragment attaches on a later main-loop turn, which is why the tests wait for it. No
        // back-stack entry is added, so Back never returns to an earlier screen.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_fragmented, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.Are_you_sure)
                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            log.i("user logs out");
                            // The saved login is cleared first so a restart can't find it; the
                            // null field then makes getUserAuth report no login.
                            UserAuth.cleanFromSettings(prefs());
                            userAuth = null;
                            show(BaseLoginFragment.newInstance());
                        }
                    })
                    .setNegativeButton(R.string.No, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public UserAuth getUserAuth() {
        return userAuth;
    }

    private void loggedIn(UserAuth alreadyLogged) {
        userAuth = alreadyLogged;
        // Saved so the next fresh onCreate skips the login screens.
        userAuth.saveInPrefs(prefs());
        show(GameListFragment.newInstance());
    }

    @Override
    public void userChoseStandard() {
        show(StandardLoginFragment.newInstance());
    }

    @Override
    public void userChoseFacebook() {
        show(FacebookLoginFragment.newInstance());
    }

    @Override
    public void onLoginSuccessStandard(UserAuth alreadyLogged) {
        loggedIn(alreadyLogged);
    }

    @Override
    public void onServerAccessFailStandard(int stringId) {
        // show isn't called, so the standard login screen stays and the user can try again.
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginSuccessFacebook(UserAuth alreadyLogged) {
        loggedIn(alreadyLogged);
    }

    @Override
    public void onFbAccessFailFacebook(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
        // Unlike the server failure below, a Facebook failure gives no retry and goes back to the
        // login choice.
        show(BaseLoginFragment.newInstance());
    }

    @Override
    public void onServerAccessFailFacebook(int stringId, final String id, final String token, final String email) {
        // Retry builds a Facebook fragment that already has the id, token and email; Cancel
        // returns to the login choice.
        RetryCancel.create(this, stringId,
                new Runnable() {
                    @Override
                    public void run() {
                        show(FacebookLoginFragment.newInstance(id, token, email));
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        show(BaseLoginFragment.newInstance());
                    }
                }
        ).show();
    }

    @Override
    public void onFetchingGamesListSuccess(List<Game> jsonGames, GameListFragment fragment) {
        // Each row shows Game.toString, which is the game's name.
        fragment.setListAdapter(new ArrayAdapter<Game>(this, android.R.layout.simple_list_item_1, jsonGames));
    }

    @Override
    public void onFetchingGamesListFail(int errorMessage) {
        // Both Retry and the placeholder's button end in retryLoadingData.
        RetryCancel.create(this, errorMessage,
                new Runnable() {
                    @Override
                    public void run() {
                        retryLoadingData();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        show(NoDataLoadedFragment.newInstance(R.string.No_games_list_loaded));
                    }
                }
        ).show();
    }

    @Override
    public void retryLoadingData() {
        show(GameListFragment.newInstance());
    }

    @Override
    public void gameChosen(Game game) {
        log.i("user chose game id %d", game.getId());
        Intent intent = new Intent(this, GamePlayActivity.class);
        // GamePlayActivity is given the auth and the game under these keys, and the tests copy
        // this intent and replace GameInfo.
        intent.putExtra("UserTokenKey", userAuth);
        intent.putExtra("GameInfo", game);
        // The games list stays under the game, so it is there again when the game ends.
        startActivityForResult(intent, PLAY_GAME_REQUEST);
    }
}
