/*
 * Downloads the JSON details of one game task with the user's credentials attached and returns the
 * compacted body. Handling that body is left to the subclass's onPostExecute. FetchTaskFragment
 * treats a null result as a network or server failure.
 */
package com.evravel.app.games.gameplay;

import com.evravel.app.auth.UserAuth;
import com.evravel.app.auth.abstracts.AuthorizedHttpAsyncTask;
import com.evravel.app.games.pojos.GameTaskPreview;
import com.evravel.app.utils.jsonUtl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import utils.RichLogger;

public abstract class FetchTaskAsync extends AuthorizedHttpAsyncTask<GameTaskPreview, Void, String> {

    private RichLogger log = RichLogger.get(FetchTaskAsync.class.getSimpleName());

    protected abstract void onPostExecute(String  receivedJson);

    public FetchTaskAsync(UserAuth token) {
        super(token);
    }

    @Override
    protected String doInBackground(GameTaskPreview... params) {
        String json = null;

        // If no task is given, nothing is requested and null is returned.
        if(params.length < 1) {
            log.e("you must provide task to fetching");
        } else {
            // Only the first task is fetched; any extra ones are ignored.
            if(params.length > 1) {
                log.w("passed more than one task, used only first! ");
            }

            GameTaskPreview task = params[0];

            // A task id of 7 gives the server address followed by "/api/tasks/7.json".
            HttpGet taskDetailsRequest = new HttpGet(serverUrl("/api/tasks/")
                    + task.getId()+ ".json");
            log.i("requesting for task id %d, url=%s",task.getId(),
                    taskDetailsRequest.getURI().toString());
            addAuthCredentials(taskDetailsRequest);


            // The body is returned whatever the status code; an IOException leaves json null.
            try {
                HttpResponse response = httpClient().execute(taskDetailsRequest);
                String data = EntityUtils.toString(response.getEntity());
                json = jsonUtl.compact(data);
                log.d("received json %s",json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
