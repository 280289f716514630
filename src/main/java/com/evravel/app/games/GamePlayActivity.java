/*
 * Runs one play-through of a game by swapping fragments in a single container. First the task
 * preview list is loaded, then each task is fetched and shown in turn, and finally a win screen
 * appears. The fragments call back through the listener interfaces this activity implements, and
 * each callback either advances currentPosition or offers a retry. The user token, game, preview
 * list and position are saved and restored across recreation. Every fragment is committed under
 * one tag, so onCreate can tell whether a screen already exists.
 */
package com.evravel.app.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.evravel.app.R;
import com.evravel.app.auth.UserAuth;
import com.evravel.app.auth.UserTokenProvider;
import com.evravel.app.games.gameplay.FetchTaskFragment;
import com.evravel.app.games.gameplay.GameWinFragment;
import com.evravel.app.games.gameplay.tasks.LocalizationTaskFragment;
import com.evravel.app.games.gameplay.tasks.QuestionTaskFragment;
import com.evravel.app.games.gameplay.tasks.TasksFragmentsCreator;
import com.evravel.app.games.loading.LoadTaskListFragment;
import com.evravel.app.games.loading.NoDataLoadedFragment;
import com.evravel.app.games.pojos.Game;
import com.evravel.app.games.pojos.GameTask;
import com.evravel.app.games.pojos.GameTaskPreview;

import java.util.ArrayList;
import java.util.List;

import utils.RetryCancel;
import utils.RichLogger;

public class GamePlayActivity extends Activity implements UserTokenProvider, LoadTaskListFragment.OnFragmentInteractionListener,
        QuestionTaskFragment.OnFragmentInteractionListener,
        GameWinFragment.OnFragmentInteractionListener,
        FetchTaskFragment.OnFragmentInteractionListener,
        LocalizationTaskFragment.OnFragmentInteractionListener,
        NoDataLoadedFragment.OnInteractionListener {
    private static final String CURRENT_POSITION_KEY = "CurrentPosition";
    private static final String GAME_TASK_PREVIEW_LIST = "game_task_preview_list";
    /**
     * Every screen shares this tag, so a lookup by it finds whichever fragment is currently shown.
     */
    private static final String ACTUAL_FRAGMENT_TAG =
            "actual_fragment_"+ GamePlayActivity.class.getSimpleName();
    private Game game;
    private ArrayList<GameTaskPreview> gameTaskPreviewList;
    private UserAuth userAuth;
    private RichLogger log = RichLogger.get(GamePlayActivity.class.getSimpleName());
    /**
     * Index into gameTaskPreviewList of the task in play; a value equal to the list size means
     * every task is done.
     */
    private Integer currentPosition = 0;
    /**
     * Set while the preview list is loading, so repeated requests don't stack a second loading
     * fragment; both load callbacks clear it.
     */
    private volatile boolean loadingTasks = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.w(String.format("intent = %s, savedInstance = %s", getIntent(), savedInstanceState));

        // A saved state wins over the intent; each key is read only if present, so absent ones
        // keep their field defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("UserTokenKey")) {
                userAuth = savedInstanceState.getParcelable("UserTokenKey");
            }
            if(savedInstanceState.containsKey("GameInfo")) {
                game = savedInstanceState.getParcelable("GameInfo");
            }
            if(savedInstanceState.containsKey(GAME_TASK_PREVIEW_LIST)) {
                gameTaskPreviewList = savedInstanceState.getParcelableArrayList(GAME_TASK_PREVIEW_LIST);
            }
            if(savedInstanceState.containsKey(CURRENT_POSITION_KEY)) {
                currentPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY);
            }
        } else if(getIntent() != null) {
            userAuth = getIntent().getParcelableExtra("UserTokenKey");
            game = getIntent().getParcelableExtra("GameInfo");
            currentPosition = 0;
        }

        // Fragments restored after the process was killed attach in super.onCreate and ask for
        // userAuth, so the state is read first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);

        // Without a token or a game no fragment can do its work, so the activity fails at once.
        if (userAuth == null) {
            throw new IllegalArgumentException(String.format("savedInstanceState or start intent " +
                    "must contain user token object at key USER_TOKEN_KEY"));
        }

        if(currentPosition == null) {
            throw new IllegalArgumentException(String.format("savedInstanceState or start intent " +
                    "must contain current position object at key CURRENT_POSITION_KEY"));
        }

        if(game == null) {
            throw new IllegalArgumentException(String.format("savedInstanceState or start intent " +
                    "must contain game object at key GAME_KEY"));
        }

        final Fragment fragment = getFragmentManager().findFragmentByTag(ACTUAL_FRAGMENT_TAG);

        // A fragment found here was restored with the activity and carries on; only a fresh start
        // begins loading the list.
        if(fragment == null) {
            runLoadingTaskPreviewList();
        }
    }

    private void runLoadingTaskPreviewList() {
        if(!loadingTasks) {
            log.i("loading tasks list starts");
            // Set before committing, so a second call made before previewTasksLoaded or
            // previewTasksLoadingFail arrives is ignored.
            loadingTasks = true;
            getFragmentManager().beginTransaction().replace(R.id.container,
                    LoadTaskListFragment.newInstance(game),
                    ACTUAL_FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game_play, menu);
        return true;
    }

    @Override
    public void previewTasksLoaded(List<GameTaskPreview> taskPreviews) {
        loadingTasks = false;
        log.i(String.format("received tasks list length = %d, tasks = %s", taskPreviews.size(), taskPreviews));
        // A new list always starts from its first task.
        currentPosition = 0;
        // The list is copied, so later changes to the caller's list don't shift positions here.
        gameTaskPreviewList = new ArrayList<GameTaskPreview>(taskPreviews);
        loadTask();
    }

    @Override
    public void previewTasksLoadingFail(final int verboseInfo) {
        loadingTasks = false;
        // Retry restarts the list load; cancel replaces the screen with a placeholder showing that
        // no task list was loaded.
        AlertDialog.Builder builder = RetryCancel.create(this, verboseInfo,
                new Runnable() {
                    @Override
                    public void run() {
                        runLoadingTaskPreviewList();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        getFragmentManager().beginTransaction().replace(R.id.container,
                            NoDataLoadedFragment.newInstance(R.string.No_task_list_loaded),
                            ACTUAL_FRAGMENT_TAG).commit();
                    }
                }
        );
        builder.show();
    }

    private void loadTask() {
        // With three previews, positions 0 to 2 fetch a task, position 3 shows the win screen, and
        // anything higher only logs.
        if(currentPosition >= 0 && currentPosition < gameTaskPreviewList.size()) {
            final GameTaskPreview task = gameTaskPreviewList.get(currentPosition);

            getFragmentManager().beginTransaction().replace(R.id.container,
                    FetchTaskFragment.newInstance(task),
                    ACTUAL_FRAGMENT_TAG).commit();
        } else if(currentPosition == gameTaskPreviewList.size()) {
            log.i(String.format("user ends game id %d", game.getId()));
            getFragmentManager().beginTransaction().replace(R.id.container,
                    GameWinFragment.newInstance(),
                    ACTUAL_FRAGMENT_TAG).commit();
        } else {
            log.i("no more questions");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("UserTokenKey", userAuth);
        outState.putParcelable("GameInfo", game);
        // Position and list are saved so that, after recreation, the next goToNextTask still has
        // them.
        outState.putInt(CURRENT_POSITION_KEY, currentPosition);
        outState.putParcelableArrayList(GAME_TASK_PREVIEW_LIST, gameTaskPreviewList);
    }

    @Override
    public UserAuth getUserAuth() {
        return userAuth;
    }

    @Override
    public void userAnsweredCorrect() {
        goToNextTask();
    }

    private void goToNextTask() {
        // Answering a question and reaching a destination both advance by one; the last advance
        // lands on the list size and shows the win screen.
        currentPosition += 1;
        loadTask();
    }

    @Override
    public void userIsHappyEnough() {
        log.i("user is happy, finishing activity");
        Intent returnIntent = new Intent();
        // The returned intent carries no extras; only RESULT_OK tells the caller that the game was
        // finished.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void taskFetchingFail(final int explanation) {
        AlertDialog.Builder builder = RetryCancel.create(this, explanation,
                new Runnable() {
                    @Override
                    public void run() {
                        // Retry fetches the same position again, since currentPosition was not
                        // moved.
                        loadTask();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        getFragmentManager().beginTransaction().replace(R.id.container,
                            NoDataLoadedFragment.newInstance(R.string.cant_load_next_task_info),
                            ACTUAL_FRAGMENT_TAG).commit();
                    }
                }
        );
        builder.show();
    }

    @Override
    public void taskFetched(GameTask task) {
        // TasksFragmentsCreator chooses the fragment that shows this fetched task.
        getFragmentManager().beginTransaction().replace(R.id.container,
                TasksFragmentsCreator.getFragment(task),
                ACTUAL_FRAGMENT_TAG).commit();
    }

    @Override
    public void userReachDestination() {
        log.i("user reach destination");
        goToNextTask();
    }

    @Override
    public void retryLoadingData() {
        log.i("User click to retry loading data, current position is %d", currentPosition);
        // Position 0 means either the list or its first task failed, so the whole list is loaded
        // again; a later position reloads only that task.
        if(currentPosition > 0) {
            loadTask();
        } else {
            runLoadingTaskPreviewList();
        }
    }
}
