/*
 * Result of a server login. The String constructor makes a valid response holding the token, and
 * the int constructor makes an invalid one holding the code, leaving the other field null or 0.
 */
package com.evravel.app.auth;

public class LoginResponse{

    private boolean isValid = false;
    private String token = null;

    private int responseCode = 0;

    public LoginResponse(int responseCodeIfError) {
        isValid = false;
        this.responseCode = responseCodeIfError;
    }

    public LoginResponse(String tokenIfSuccess) {
        isValid = true;
        token = tokenIfSuccess;
    }

    public boolean isValid() {
        return isValid;
    }

    public String getToken() {
        return token;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
