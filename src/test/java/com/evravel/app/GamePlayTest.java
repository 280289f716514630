/*
 * Plays whole games through the UI. play signs in, clicks a list row and builds GamePlayActivity
 * from the intent the main activity started. The tests then answer questions, send GPS fixes and
 * click dialog buttons. serverDown and serverUp decide whether requests fail, which lets the tests
 * reach the Retry/Cancel dialogs and the NoDataLoadedFragment placeholder. restored stands for the
 * process being killed, while recreate stands for a rotation.
 */
package com.evravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evravel.app.games.GamePlayActivity;
import com.evravel.app.games.gameplay.GameWinFragment;
import com.evravel.app.games.gameplay.tasks.LocalizationTaskFragment;
import com.evravel.app.games.gameplay.tasks.QuestionTaskFragment;
import com.evravel.app.games.loading.GameListFragment;
import com.evravel.app.games.loading.NoDataLoadedFragment;
import com.evravel.app.games.pojos.Game;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The helpers not defined here, such as signedIn, shown, waitFor, type, click, clickDialog and the
 * server switches, come from ServerTest.
 */
public class GamePlayTest extends ServerTest {

    /**
     * Kept so a test can check that the games list still shows after the game finishes.
     */
    private MainFragmentedActivity main;

    /** Signs in, chooses the game at the list's position and starts its play, as the games list does. */
    private ActivityController<GamePlayActivity> play(int position) {
        main = signedIn();
        ((GameListFragment) shown(main)).getListView().performItemClick(null, position, position);
        // Robolectric only records the started activity, so its intent is taken here and the game
        // gets exactly the extras gameChosen put in.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
    }

    /** The activity as the system brings it back after its process was killed: a new one, from its saved state alone. */
    private static ActivityController<GamePlayActivity> restored(ActivityController<GamePlayActivity> controller) {
        Bundle state = new Bundle();
        // Saving, then stopping and destroying, and building a new activity from only that Bundle
        // means nothing that retained fragments kept in memory carries over.
        controller.pause().saveInstanceState(state).stop().destroy();
        return Robolectric.buildActivity(GamePlayActivity.class, controller.getIntent()).setup(state);
    }

    /**
     * Once the failed request has shown its dialog, turns the screen, which requests nothing again,
     * then has the system bring the activity back, with the server up.
     */
    private static GamePlayActivity turnedThenRestored(ActivityController<GamePlayActivity> controller) {
        drainRequests();
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.recreate();
        drainRequests();
        // An equal count shows that the recreated activity opened no second failure dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The server is brought up before restoring, so the restored activity's new request
        // succeeds.
        serverUp();
        return restored(controller).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void moveTo(Activity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The always-true condition only lets queued main-loop work, such as the fragment's text
        // update, run before the assertions.
        waitFor(() -> true);
    }

    @Test
    public void questionAndLocationTasksLeadToTheWinScreenWhoseOkReturnsToTheList() {
        GamePlayActivity activity = play(0).get();
        waitFor(() -> shown(activity) instanceof QuestionTaskFragment);
        assertEquals("Which river flows through the city?  One word.", text(activity, R.id.game_task_question));

        // Padding and lower case check the trimmed, case-insensitive comparison.
        type(activity, R.id.game_task_answer, " vistula ");
        click(activity, R.id.game_task_check_btn);
        waitFor(() -> shown(activity) instanceof LocalizationTaskFragment);

        // This first fix lies outside the task's radius, so only the distance text changes,
        // formatted from 2016 meters.
        moveTo(activity, 52.2297, 21.0122);
        assertEquals(activity.getString(R.string.Distance_from_target, 2016f), text(activity, R.id.localization));
        // This second fix lies within the radius and moves the game to the win screen.
        moveTo(activity, 52.2479, 21.0137);
        waitFor(() -> shown(activity) instanceof GameWinFragment);

        // The win button finishes the game with RESULT_OK, and the main activity's list was never
        // replaced underneath it.
        click(activity, R.id.go_ahead);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shown(main) instanceof GameListFragment);
    }

    @Test
    public void wrongOrEmptyAnswerKeepsTheTask() {
        GamePlayActivity activity = play(0).get();
        waitFor(() -> shown(activity) instanceof QuestionTaskFragment);

        // The empty field is checked first and then a wrong word, and each check shows the same
        // toast.
        click(activity, R.id.game_task_check_btn);
        assertEquals(activity.getString(R.string.Your_answer_is_not_correct), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.game_task_answer, "Oder");
        click(activity, R.id.game_task_check_btn);
        waitFor(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shown(activity) instanceof QuestionTaskFragment);
    }

    @Test
    public void failedTaskListOffersRetryAndCancelWhosePlaceholderRetries() throws IOException {
        ActivityController<GamePlayActivity> controller = play(0);
        serverDown();
        // A second activity for the same game is built while the server is down, so its task-list
        // load fails.
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, controller.getIntent()).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.cant_load_next_task__have_you_internet_connection), dialogMessage());
        // Cancel on the list-load failure shows the placeholder with the task-list message.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.No_task_list_loaded), text(activity, R.id.retry_loading_info));

        serverUp();
        // The placeholder's retry now loads the list and shows the first task.
        click(activity, R.id.retry_loading_btn);
        waitFor(() -> shown(activity) instanceof QuestionTaskFragment);

        // The reset makes sure the wait below sees only the new activity's dialog.
        ShadowAlertDialog.reset();
        // The same intent with GameInfo replaced by a game that has only id 99. Its task list
        // can't be read, so the other message is expected.
        Intent unknownGame = new Intent(controller.getIntent()).putExtra("GameInfo", Game.readGamesFromJson("[{\"id\":99}]").get(0));
        Robolectric.buildActivity(GamePlayActivity.class, unknownGame).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.cant_read_tasks_list__contact_developers_tell_them_error_359), dialogMessage());
    }

    @Test
    public void failedTaskOffersRetryAndCancelWhosePlaceholderRetries() {
        GamePlayActivity activity = play(0).get();
        waitFor(() -> shown(activity) instanceof QuestionTaskFragment);
        serverDown();
        type(activity, R.id.game_task_answer, "Vistula");
        // A correct answer while the server is down makes the next task's fetch fail.
        click(activity, R.id.game_task_check_btn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.Fetching_task_from_server_fail__have_you_internet_connection), dialogMessage());

        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // Retry fails again while the server is still down, and waiting for a dialog other than
        // the first proves that a new one appeared.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        // Cancel then leaves the placeholder with the next-task message.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(activity) instanceof NoDataLoadedFragment);
        assertEquals(activity.getString(R.string.cant_load_next_task_info), text(activity, R.id.retry_loading_info));

        serverUp();
        // After the server is back, retry shows the location task, so the placeholder retried the
        // failed next task rather than the list.
        click(activity, R.id.retry_loading_btn);
        waitFor(() -> shown(activity) instanceof LocalizationTaskFragment);
    }

    @Test
    public void failedTaskIsFetchedOnceOnRotationAndAgainAfterProcessDeath() {
        ActivityController<GamePlayActivity> controller = play(0);
        waitFor(() -> shown(controller.get()) instanceof QuestionTaskFragment);
        serverDown();
        type(controller.get(), R.id.game_task_answer, "Vistula");
        click(controller.get(), R.id.game_task_check_btn);
        // The failed next-task fetch isn't repeated on rotation, but after the process is killed
        // it is fetched again and succeeds.
        GamePlayActivity activity = turnedThenRestored(controller);
        waitFor(() -> shown(activity) instanceof LocalizationTaskFragment);
    }

    @Test
    public void failedTaskListIsLoadedOnceOnRotationAndAgainAfterProcessDeath() {
        ActivityController<GamePlayActivity> first = play(0);
        waitFor(() -> shown(first.get()) instanceof QuestionTaskFragment);
        serverDown();
        // This activity is built while the server is down, so its task-list load is the failing
        // request.
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class, first.getIntent()).setup();
        GamePlayActivity activity = turnedThenRestored(controller);
        waitFor(() -> shown(activity) instanceof QuestionTaskFragment);
    }

    @Test
    public void gameGoesOnAtItsTaskAfterRecreation() {
        ActivityController<GamePlayActivity> started = play(0);
        waitFor(() -> shown(started.get()) instanceof QuestionTaskFragment);
        // After the process is killed on the question task, the restored activity shows the same
        // question.
        ActivityController<GamePlayActivity> answering = restored(started);
        assertEquals("Which river flows through the city?  One word.", text(answering.get(), R.id.game_task_question));
        type(answering.get(), R.id.game_task_answer, "Vistula");
        click(answering.get(), R.id.game_task_check_btn);
        waitFor(() -> shown(answering.get()) instanceof LocalizationTaskFragment);

        // A restore followed by a rotation on the location task keeps that task shown rather than
        // restarting the game.
        ActivityController<GamePlayActivity> controller = restored(answering);
        controller.recreate();
        GamePlayActivity activity = controller.get();
        assertTrue(shown(activity) instanceof LocalizationTaskFragment);
        // A fix just inside the radius then completes the game.
        moveTo(activity, 52.2478, 21.0136);
        waitFor(() -> shown(activity) instanceof GameWinFragment);
    }

    @Test
    public void locationTaskWithoutProviderSaysSo() {
        // Location is switched off before the game starts, so the fragment takes its no-provider
        // branch.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        // Position 1 is a game whose first task is a location task, as the wait below requires.
        ActivityController<GamePlayActivity> controller = play(1);
        waitFor(() -> shown(controller.get()) instanceof LocalizationTaskFragment);

        assertEquals(controller.get().getString(R.string.Localization_service_is_not_available),
                text(controller.get(), R.id.localization));
    }
}
