// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the signed-in account's session.
package com.facebook;

public class Session {

    private final String accessToken;

    /**
     * Built from a token here; the Facebook SDK's Session constructor takes a Context.
     */
    public Session(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
