/*
 * Sends an email and password as request headers for the shared login task.
 * addAuthenticationHeaders reads the fields when the request is built, so setCredentials must be
 * called before execute. The class is abstract, and callers subclass it with their own result
 * handling.
 */
package com.evravel.app.auth;

import com.evravel.app.auth.abstracts.AbstractLoginAsyncTask;

import org.apache.http.message.AbstractHttpMessage;

import utils.RichLogger;

public abstract class StandardLoginAsyncTask extends AbstractLoginAsyncTask {

    private String login;

    private String pass;

    private RichLogger log = RichLogger.get(StandardLoginAsyncTask.class.getSimpleName());

    @Override
    protected RichLogger logger() {
        return log;
    }

    @Override
    protected <T extends AbstractHttpMessage> T addAuthenticationHeaders(T request) {
        request.setHeader("Email", login);
        request.setHeader("Password", pass);
        return request;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setCredentials(String login, String pass) {
        this.setLogin(login);
        this.setPass(pass);
    }

}
