/*
 * Base for background HTTP tasks: each instance creates its own client and builds request URLs
 * from a configurable server address.
 */
package com.evravel.app.auth.abstracts;

import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private HttpClient httpClient;

    protected HttpClient httpClient() {
        return httpClient;
    }

    /**
     * The server's address is the system property evravel.server, followed by the request's path.
     */
    protected String serverUrl(String path) {
        // The path is appended as is, so it needs its leading slash: "/api/sessions" gives the
        // base address followed by "/api/sessions".
        return System.getProperty("evravel.server", "https://game-server.example") + path;
    }

    public HttpAsyncTask() {
        this.httpClient = new DefaultHttpClient();
    }
}
