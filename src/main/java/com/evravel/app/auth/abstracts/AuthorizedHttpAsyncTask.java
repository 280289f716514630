/*
 * Turns a user's id and token into a header map once, at construction, and adds those headers to
 * any request passed to addAuthCredentials.
 */
package com.evravel.app.auth.abstracts;

import com.evravel.app.auth.UserAuth;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpRequest;

public abstract class AuthorizedHttpAsyncTask<Params, Progress, Result> extends HttpAsyncTask<Params, Progress, Result> {
    private Map<String, String> authCredentials;

    public AuthorizedHttpAsyncTask(UserAuth token) {
        HashMap<String, String> res = new HashMap<String, String>();
        res.put(token.getIdHeaderName(), token.getId());
        // If the id header name is also "Authorization", this put overwrites it and only the token
        // is sent.
        res.put("Authorization", token.getToken());
        this.authCredentials = res;
    }

    protected void addAuthCredentials(HttpRequest request) {
        for (Map.Entry<String, String> headerEntry : authCredentials.entrySet()) {
            request.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
    }
}
