// Stand-in for the Simple Facebook SDK (a sign-in service, not rebuilt here): a signed-in account's profile.
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id;
    private final String email;

    /**
     * Public here; Simple Facebook builds its Profile from Graph API data.
     */
    public Profile(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "Profile{id='" + id + "', email='" + email + "'}";
    }
}
