/*
 * Requests the task list of one game from the server with the user's credentials and passes its
 * compacted JSON to the onPostExecute that a subclass must supply. Only the first Game given to
 * execute is used. With none, no request is sent and the result is null. Unlike the games list
 * fetch, this one does not check the HTTP status, so an error body is returned as well. Only an
 * I/O failure yields null.
 */
package com.evravel.app.games.loading;

import com.evravel.app.auth.UserAuth;
import com.evravel.app.auth.abstracts.AuthorizedHttpAsyncTask;
import com.evravel.app.games.pojos.Game;
import com.evravel.app.utils.jsonUtl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import utils.RichLogger;

/**
 * retrieve list of tasks of a game
 */
public abstract class FetchTaskListAsync extends AuthorizedHttpAsyncTask<Game,Void,String> {

    private RichLogger log = RichLogger.get(FetchTaskListAsync.class.getSimpleName());


    /**
     * create new class with token needed to authorize
     *
     * @param token
     */
    public FetchTaskListAsync(UserAuth token) {
        super(token);
    }

    @Override
    protected String doInBackground(Game... gameToFetchTasksList) {


        // Starts as null so that both the no-argument path and the IOException path return null.
        String result = null;

        if (gameToFetchTasksList.length < 1) {
            //user didn't put any game argument to list tasks of
            log.e("you must provide game to fetching");
        } else {

            if(gameToFetchTasksList.length > 1) {
                log.w("passed more than one game, used only first! ");
            }

            // Extra games are ignored: execute(a, b) fetches only the tasks of a.
            Game game = gameToFetchTasksList[0];

            // For example, a game with id 7 gives the path /api/games/7/tasks.json, which
            // serverUrl resolves.
            HttpGet getGameDetailsRequest
                    = new HttpGet(serverUrl("/api/games/"+game.getId()+"/tasks.json"));

            log.i(String.format("requesting for tasks list for game %d, url=%s",game.getId(), getGameDetailsRequest.getURI().toString()));

            addAuthCredentials(getGameDetailsRequest);

            try {
                HttpResponse response = httpClient().execute(getGameDetailsRequest);

                String rawJson = EntityUtils.toString(response.getEntity());


                log.i("request for tasks list of game %d ends with response status %d and entity %s",
                        game.getId(),response.getStatusLine().getStatusCode(),rawJson);

                // The body is compacted whatever the status code, so a 404 or 500 body is returned
                // like a task list.
                result = jsonUtl.compact(rawJson);


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    @Override
    protected abstract void onPostExecute(String json);


}
