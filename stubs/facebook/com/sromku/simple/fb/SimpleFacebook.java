// Stand-in for the Simple Facebook SDK (a sign-in service, not rebuilt here). It has no account of its
// own: login fails until a test signs one in with signIn. Callbacks arrive later on the main thread.
package com.sromku.simple.fb;

import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public class SimpleFacebook {

    private static final SimpleFacebook instance = new SimpleFacebook();
    private static SimpleFacebookConfiguration configuration;
    private static Profile profile;
    private static Session session;

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        SimpleFacebook.configuration = configuration;
    }

    public static SimpleFacebook getInstance() {
        return instance;
    }

    /**
     * Signs an account in, as a person would in Facebook's own screens; a null id signs it out.
     */
    public static void signIn(String id, String email, String accessToken) {
        profile = (id != null) ? new Profile(id, email) : null;
        session = (id != null) ? new Session(accessToken) : null;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Never opens Facebook's screens or asks for permissions, and never calls
     * onNotAcceptingPermissions. The outcome rests only on setConfiguration and signIn. Simple
     * Facebook, by contrast, logs in through the Facebook SDK.
     */
    public void login(final OnLoginListener listener) {
        listener.onThinking();
        post(new Runnable() {
            public void run() {
                if (configuration == null) {
                    listener.onException(new IllegalStateException("SimpleFacebook is not configured"));
                } else if (profile == null) {
                    listener.onFail("no Facebook account is signed in");
                } else {
                    listener.onLogin();
                }
            }
        });
    }

    public void getProfile(final OnProfileListener listener) {
        listener.onThinking();
        post(new Runnable() {
            public void run() {
                if (profile == null) {
                    listener.onFail("no Facebook account is signed in");
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
