/*
 * Collects a login and password, runs a StandardLoginAsyncTask with them behind a progress dialog,
 * and reports the outcome to the hosting activity through OnFragmentInteractionListener. Sign-in
 * starts from the button or from the keyboard's enter or done action, which clicks the button. A
 * separate button passes a switch to Facebook login on to the activity. The activity is set in
 * onAttach and cleared in onDetach, which also closes the dialog, so results arriving after
 * detaching are not reported.
 */
package com.evravel.app.auth;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.utils.Keyboard;

import utils.RichLogger;

public class StandardLoginFragment extends Fragment implements View.OnClickListener {

	private RichLogger log = RichLogger.get(StandardLoginFragment.class.getSimpleName());

	public static StandardLoginFragment newInstance() {
		return new StandardLoginFragment();
	}

	public StandardLoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retained, so fields such as progressDialog stay on the same object across configuration
		// changes.
		setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_standard_login, container, false);

		loginEditText = layout.findViewById(R.id.editTextLogin);
		loginEditText.requestFocus();
		// Focus goes to the login field first, so the keyboard opens on it.
		Keyboard.showKeyboard(loginEditText);

		final Button signInButton = layout.findViewById(R.id.signInButton);

		signInButton.setOnClickListener(this);

		editTextPassword = layout.findViewById(R.id.editTextPassword);
		String imeActionLabel = getString(R.string.login);
		// The action id set here is KEYCODE_ENTER, which is why the listener below accepts it as
		// well as IME_ACTION_DONE.
		editTextPassword.setImeActionLabel(imeActionLabel, KeyEvent.KEYCODE_ENTER);

		editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {

				log.i("editor action view=%s, i=%d, event=%s", v, i, keyEvent);

				if (i == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {
					// performClick runs this fragment's onClick, so the keyboard action and the
					// button tap follow one path.
					getActivity().runOnUiThread(new Runnable() {

						public void run() {
							signInButton.performClick();
						}
					});

					return true;
				}
				return false;
			}
		});


		Button fbButton = layout.findViewById(R.id.standard_facebook_login);
		fbButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				log.i(String.format("user choose login via facebook, dispatching this to %s", mListener));
				if (mListener != null) {
					mListener.userChoseFacebook();
				}
			}
		});

		return layout;
	}

	private EditText loginEditText;

	private EditText editTextPassword;

	/**
	 * Reads both fields, clears them, hides the keyboard and shows the dialog on the calling
	 * thread. It then builds and starts the task from a new thread. afterLoginRequestExecuted
	 * later dismisses the dialog and reports either success or one of two failures.
	 */
	public void onClick(View view) {
		final String login = loginEditText.getText().toString();
		final String pass = editTextPassword.getText().toString();
		// The fields are cleared as soon as they are read, so after a failed attempt both must be
		// typed again.
		loginEditText.setText("");
		editTextPassword.setText("");
		Keyboard.closeKeyboard(getActivity(), editTextPassword.getWindowToken());

		//show progress dialog
		final ProgressDialog ringProgressDialog = ProgressDialog.show(
				getActivity(),
				getActivity().getString(R.string.Please_wait),
				getActivity().getString(R.string.Logging___), true);
		// Back can close the dialog, but the login keeps running and its result is still reported.
		ringProgressDialog.setCancelable(true);
		progressDialog = ringProgressDialog;

		new Thread(new Runnable() {
			public void run() {

				StandardLoginAsyncTask loginAsyncTask = new StandardLoginAsyncTask() {

					@Override
					protected void afterLoginRequestExecuted(LoginResponse loginResponse) {

						// Uses the same three cases as the Facebook login: valid, invalid
						// response, and null as connection trouble. Here the failures carry only
						// the message id.
						if (loginResponse != null ) {
							if (loginResponse.isValid()) {
								log.i("logowanie sie powiodlo");
								String token = loginResponse.getToken();
								// The entered login becomes the id.
								alreadyLogged = new UserAuth(UserAuth.Email, login, token);

								final OnFragmentInteractionListener listener = getmListener();
								log.d(String.format("login async task see activity listener %s from fragment %s", listener, StandardLoginFragment.this.toString()));

								// On every path the dialog is dismissed before the listener is
								// called.
								ringProgressDialog.dismiss();
								if (listener != null) {
									listener.onLoginSuccessStandard(alreadyLogged);
								}
							} else {
								log.e("login fail ");
								ringProgressDialog.dismiss();
								if (mListener != null) {
									mListener.onServerAccessFailStandard(R.string.Incorrect_credentials__Try_again);
								}
							}
						} else {//client problem,
							log.e("login fail, there were or problem with backend or internet");
							ringProgressDialog.dismiss();
							if (mListener != null) {
								mListener.onServerAccessFailStandard(R.string.Problems_with_connection_to_server__Have_you_internet_connection);
							}
						}
					}


				};
				loginAsyncTask.setCredentials(login, pass);
				loginAsyncTask.execute();
			}
		}).start();
	}

	private UserAuth alreadyLogged = null;

	/**
	 * The last dialog shown, kept so onDetach can close it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
			log.d(String.format("attached activity: %s to fragment %s", activity.toString(), this.toString()));
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	private OnFragmentInteractionListener getmListener() {
		return mListener;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		log.d(String.format("activity %s detached", mListener));
		mListener = null;
		// The dialog belongs to the activity that goes away, so it closes with it; the result's own
		// dismiss then does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public interface OnFragmentInteractionListener {
		public void onLoginSuccessStandard(UserAuth alreadyLogged);

		public void onServerAccessFailStandard(int stringId); //there were a problems during connecting to our servers - incorrect credentials or connection trouble - show a reaedable message

		/**
		 * Lets this screen also switch to Facebook login, as BaseLoginFragment's listener does.
		 */
		public void userChoseFacebook();

	}

	private OnFragmentInteractionListener mListener;

}
