/*
 * Signs the user in through Facebook and then exchanges the Facebook id, token and email for a
 * server token. Without a previous id and token in its arguments, it runs the SimpleFacebook login
 * and profile fetch first; with them, it goes straight to continueWith, which runs a
 * FacebookLoginAsyncTask. Every outcome goes to the hosting activity's listener: a UserAuth on
 * success, a string resource id on failure. Server failures also hand back the id, token and
 * email, which fit the three-argument newInstance for another try. The instance is retained, and
 * loginStarted makes onCreateView start at most one login per instance.
 */
package com.evravel.app.auth;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.evravel.app.R;

import utils.RichLogger;

/**
 * Facebook's login fragment, which is already log into facebook if 3rd of optional fbXXXXPrev arguments(created fragment)
 * are given.
 * <p/>
 * This fragment is authenticating user to system.
 *
 */
public class FacebookLoginFragment extends Fragment {

    /**
     * Argument keys written by the three-argument newInstance and read back in onCreate.
     */
    public static final String fbAccessTokenPrevNAME = "fbAccessTokenPrev";
    public static final String fbIdPrevNAME = "fbIdPrev";
    public static final String fbEmailPrevNAME = "fbEmailPrev";
    private RichLogger log = RichLogger.get(FacebookLoginFragment.class.getSimpleName());

    private String fbEmailPrev;
    private String fbIdPrev;
    private String fbAccessTokenPrev;

    /**
     * The empty Bundle matters because onCreate calls getArguments() without a null check. Here
     * all three values come back null, so the full Facebook login runs.
     */
    public static FacebookLoginFragment newInstance() {
        FacebookLoginFragment fragment = new FacebookLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any value may be null. The Facebook step is skipped only when both id and token are
     * non-null; the email is optional.
     */
    public static FacebookLoginFragment newInstance(String fbIdPrev, String fbAccessTokenPrev, String fbEmailPrev) {
        Bundle args = new Bundle();
        args.putString(fbIdPrevNAME, fbIdPrev);
        args.putString(fbAccessTokenPrevNAME, fbAccessTokenPrev);
        args.putString(fbEmailPrevNAME, fbEmailPrev);

        FacebookLoginFragment fragment = new FacebookLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FacebookLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the argument values and loginStarted on the same object across configuration
        // changes.
        setRetainInstance(true);

        log.i("on create");
        fbIdPrev = getArguments().getString(fbIdPrevNAME, null);
        fbAccessTokenPrev = getArguments().getString(fbAccessTokenPrevNAME, null);
        fbEmailPrev = getArguments().getString(fbEmailPrevNAME, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_facebook_login, container, false);

        // Retained, so a view created again after a configuration change starts no second login.
        if (loginStarted) {
            return layout;
        }
        loginStarted = true;

        // Example: id "42" with a null token still takes this branch and logs in to Facebook
        // again.
        if (!(fbAccessTokenPrev != null && fbIdPrev != null)) {
            log.i("logging to facebook");

            // Login runs in two steps: the login itself, then a profile request inside onLogin.
            // Only the profile's onComplete continues to the server. Every error or refusal on the
            // way ends with onFbAccessFailFacebook and a message id, and nothing is reported while
            // the listener is null.
            SimpleFacebook.getInstance().login(new OnLoginListener() {

                @Override
                public void onLogin() {
                    log.i("onLogin");
                    SimpleFacebook.getInstance().getProfile(new OnProfileListener() {

                        @Override
                        public void onThinking() {
                            log.i("thinking");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            log.e("exception", throwable);
                            if (mListener != null) {
                                // A profile exception and a profile failure report different
                                // messages; only the failure message mentions permissions.
                                mListener.onFbAccessFailFacebook(R.string.System_encountered_problem_during_login_via_facebook__Please_make_sure_You_have_an_Internet_connection_active_and_try_again);
                            }
                        }

                        @Override
                        public void onFail(String reason) {
                            log.e(String.format("fail %s", reason));
                            if (mListener != null) {
                                mListener.onFbAccessFailFacebook(R.string.Facebook_login_fail_Please_make_sure_You_have_an_Internet_connection_active_and_You_have_accepted_permissions_for_Urban_Game_and_try_again);
                            }
                        }

                        @Override
                        public void onComplete(Profile response) {
                            log.i(String.format("success with %s", response));
                            // The id and email come from the profile, and the access token comes
                            // from the session as it is at this moment.
                            continueWith(response.getId(),
                                    SimpleFacebook.getInstance().getSession().getAccessToken(),
                                    response.getEmail());
                        }

                    });
                }

                @Override
                public void onNotAcceptingPermissions(Permission.Type type) {
                    log.i("not accept permissions %s", type);
                    if (mListener != null) {
                        mListener.onFbAccessFailFacebook(R.string.System_encountered_problem_during_login_via_facebook__Please_make_sure_You_have_an_Internet_connection_active_and_try_again);
                    }
                }

                @Override
                public void onThinking() {
                    log.i("thinking");
                }

                @Override
                public void onException(Throwable throwable) {
                    log.i("exception", throwable);
                    if (mListener != null) {
                        mListener.onFbAccessFailFacebook(R.string.System_encountered_problem_during_login_via_facebook__Please_make_sure_You_have_an_Internet_connection_active_and_try_again);
                    }
                }

                @Override
                public void onFail(String reason) {
                    log.e("fail because %s", reason);
                    if (mListener != null) {
                        mListener.onFbAccessFailFacebook(R.string.System_encountered_problem_during_login_via_facebook__Please_make_sure_You_have_an_Internet_connection_active_and_try_again);
                    }
                }
            });
        } else {
            // The email passed in may be null; the task then sends it as an empty header.
            continueWith(fbIdPrev, fbAccessTokenPrev, fbEmailPrev);
        }

        return layout;
    }

    /**
     * Builds and starts a server login for the given values and sorts its result into three cases.
     * A valid response becomes a UserAuth and a success report. A non-null invalid response
     * reports incorrect credentials. A null response reports a connection problem. Both failure
     * reports hand back the id, token and email, so the activity can retry without Facebook.
     */
    private void continueWith(final String id, final String accessToken, final String email) {
        FacebookLoginAsyncTask loginAsyncTask = new FacebookLoginAsyncTask(id, accessToken, email) {
            @Override
            protected void afterLoginRequestExecuted(LoginResponse loginResponse) {

                if (loginResponse != null) {
                    if (loginResponse.isValid()) {
                        log.i("logowanie sie powiodlo"); //success
                        String token = loginResponse.getToken();
                        // Uid is also the id header that FacebookLoginAsyncTask sets.
                        alreadyLogged = new UserAuth(UserAuth.Uid, id, token);

                        // The listener is read when the result arrives, not when the task started.
                        // If the activity has detached by then, it is null and the success is only
                        // stored in alreadyLogged.
                        final OnFragmentInteractionListener listener = getmListener();
                        log.d("login async task see activity listener %s from fragment %s", listener, FacebookLoginFragment.this);

                        if (listener != null) {
                            listener.onLoginSuccessFacebook(alreadyLogged);
                        }

                    } else {// login fail, because of backend
                        log.e("login fail");

                        if (mListener != null) {
                            mListener.onServerAccessFailFacebook(R.string.Incorrect_credentials__Try_again, id, accessToken, email);
                        }
                    }
                } else {//client
                    log.e("login fail, there were or problem with backend or internet");
                    if (mListener != null) {
                        mListener.onServerAccessFailFacebook(R.string.Problems_with_connection_to_server__Have_you_internet_connection, id, accessToken, email);
                    }
                }
            }

        };
        loginAsyncTask.execute();
    }

    /**
     * Set only on a successful server login.
     */
    private UserAuth alreadyLogged;

    /**
     * Never reset, so a later onCreateView only inflates the layout.
     */
    private boolean loginStarted = false;

    private OnFragmentInteractionListener getmListener() {
        return mListener;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the activity implements the interface; a failed cast is
            // rethrown naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks to the hosting activity. Each failure carries a string resource id for the message
     * to show.
     */
    public interface OnFragmentInteractionListener {

        void onLoginSuccessFacebook(UserAuth alreadyLogged);

        void onFbAccessFailFacebook(int stringId); //there were a problems during connecting to Facebook

        void onServerAccessFailFacebook(int stringId, String id, String token, String email); //there were a problems during connecting to our servers - incorrect credentials or connection trouble - show a reaedable message

    }

    private OnFragmentInteractionListener mListener;

}
