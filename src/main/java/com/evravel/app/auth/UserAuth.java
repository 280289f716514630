/*
 * Holds a signed-in user's token, id and the name of the header that carries the id, which is Uid
 * for Facebook and Email for the standard login. It can be passed between components as a
 * Parcelable. It can also be stored in SharedPreferences under three fixed keys and is read back
 * only when all three are present.
 */
package com.evravel.app.auth;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class UserAuth implements Parcelable {

    /**
     * These values are what the login fragments put into idHeaderName.
     */
    public static final String Uid = "Uid"; //dla facebook
    public static final String Email = "Email"; //dla base

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public UserAuth createFromParcel(Parcel in) {
            return new UserAuth(in);
        }

        public UserAuth[] newArray(int size) {
            return new UserAuth[size];
        }
    };
    private static final String token_SHARED_KEY = "usertoken_token";
    private static final String id_SHARED_KEY = "usertoken_id";
    private static final String idHeaderName_SHARED_KEY = "usertoken_idHeaderName";
    private String idHeaderName;
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getIdHeaderName() {
        return idHeaderName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserAuth(String IDHeaderName, String id, String token) {
        this.idHeaderName = IDHeaderName;
        this.id = id;
        this.token = token;
    }

    /**
     * Reads token, id, then idHeaderName, the order in which writeToParcel writes them; changing
     * one requires changing the other.
     */
    public UserAuth(Parcel in) {
        token = in.readString();
        id = in.readString();
        idHeaderName = in.readString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background,
     * while cleanFromSettings waits for commit().
     */
    public void saveInPrefs(SharedPreferences prefs) {
        prefs.edit().putString(idHeaderName_SHARED_KEY, idHeaderName)
                .putString(id_SHARED_KEY, id)
                .putString(token_SHARED_KEY, token)
                .apply();
    }

    /**
     * Returns null unless all three keys exist, so a partial save reads back as no auth at all.
     */
    public static UserAuth readFromSettings(SharedPreferences prefs) {
        UserAuth auth = null;
        if (prefs.contains(id_SHARED_KEY)
                && prefs.contains(idHeaderName_SHARED_KEY)
                && prefs.contains(token_SHARED_KEY)) {
            auth = new UserAuth(prefs.getString(idHeaderName_SHARED_KEY, null), prefs.getString(id_SHARED_KEY, null), prefs.getString(token_SHARED_KEY, null));
        }
        return auth;
    }

    @SuppressLint("CommitPrefEdits")
    public static void cleanFromSettings(SharedPreferences prefs) {
        prefs.edit().remove(id_SHARED_KEY)
                .remove(idHeaderName_SHARED_KEY)
                .remove(token_SHARED_KEY)
                .commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(token);
        parcel.writeString(id);
        parcel.writeString(idHeaderName);
    }

    @Override
    public String toString() {
        return "UserAuth{" +
                "idHeaderName='" + idHeaderName + '\'' +
                ", token='" + token + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
