/*
 * Requests the games list from the server with the user's credentials and passes the compacted
 * JSON body, or null, to the onPostExecute that a subclass must supply. The result is null when
 * the status is 400 or higher, or when an I/O failure occurs. Callers build it with a UserAuth and
 * start it with no parameters.
 */
package com.evravel.app.games.loading;

import com.evravel.app.auth.UserAuth;
import com.evravel.app.auth.abstracts.AuthorizedHttpAsyncTask;
import com.evravel.app.utils.jsonUtl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import utils.RichLogger;

/**
 * fetch list of games available to play
 */
public abstract class FetchGameListAsync extends AuthorizedHttpAsyncTask<Void,Void,String> {

    private RichLogger log = RichLogger.get(FetchGameListAsync.class.getSimpleName());

    public FetchGameListAsync(UserAuth userAuth) {
        super(userAuth);
    }




    @Override
    protected String doInBackground(Void... params) {


        String getURL = serverUrl("/api/games.json");

        HttpGet fetchGamesRequest = new HttpGet(getURL);
        log.d("fetching games list url=%s",getURL);


        // Credentials go onto the request before it is executed.
        addAuthCredentials(fetchGamesRequest);

        String result;
        try {
            HttpResponse response = httpClient().execute(fetchGamesRequest);
            // The body is read before the status check, so it is logged for failed requests too.
            String entityResult = EntityUtils.toString(response.getEntity());
            log.i("fetching games list ends with status %d and entity %s",
                    response.getStatusLine().getStatusCode(),
                    entityResult);

            // Any status below 400 counts as success, so a 302 body is compacted and returned; a
            // 404 or 500 gives null.
            if(response.getStatusLine().getStatusCode() < 400){
                result = jsonUtl.compact(entityResult);
            } else {
                result = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }


        return result;
    }


    @Override
    protected abstract void onPostExecute(String s);





}
