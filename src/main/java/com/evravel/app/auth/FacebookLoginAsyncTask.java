/*
 * Turns Facebook credentials into the request headers of the shared login task. The class stays
 * abstract, so callers subclass it with their own result handling, as FacebookLoginFragment does
 * with an anonymous class.
 */
package com.evravel.app.auth;

import com.evravel.app.auth.abstracts.AbstractLoginAsyncTask;

import org.apache.http.message.AbstractHttpMessage;

import utils.RichLogger;

public abstract class FacebookLoginAsyncTask extends AbstractLoginAsyncTask {

    private RichLogger log = RichLogger.get(FacebookLoginAsyncTask.class.getSimpleName());
    private String userID;
    private String userToken;
    private String userEmail;

    @Override
    protected RichLogger logger() {
        return log;
    }

    protected FacebookLoginAsyncTask(String userID, String userToken, String userMail) {
        super();
        this.userID = userID;
        this.userToken = userToken;
        this.userEmail = userMail;
    }

    @Override
    protected <T extends AbstractHttpMessage> T addAuthenticationHeaders(T request) {
        request.setHeader("Token", userToken);
        request.setHeader("Provider", "facebook");
        request.setHeader("Uid", userID);
        // Only the email is guarded: a null email goes out as an empty header, while the token and
        // id are set as given.
        request.setHeader("Email", (userEmail != null) ? userEmail : "");

        return request;
    }
}
