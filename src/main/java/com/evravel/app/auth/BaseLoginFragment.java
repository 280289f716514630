/*
 * Shows a screen with two buttons and passes the user's choice of Facebook or standard login on to
 * the hosting activity. The activity must implement OnFragmentInteractionListener: onAttach casts
 * it into mListener and onDetach clears it. Each click handler checks for null, so a click while
 * detached is only logged.
 */
package com.evravel.app.auth;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evravel.app.R;

import utils.RichLogger;

public class BaseLoginFragment extends Fragment {

	RichLogger log = RichLogger.get(BaseLoginFragment.class.getSimpleName());

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment BaseLoginFragment.
	 */
	public static BaseLoginFragment newInstance() {
		return new BaseLoginFragment();
	}

	public BaseLoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retained across configuration changes, so the same instance is attached to each new
		// activity and onAttach sets mListener again.
		setRetainInstance(true);

		log.i("on create");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		final View layout = inflater.inflate(R.layout.fragment_base_login, container, false);

		Button facebookBtn = layout.findViewById(R.id.facebook_login);
		final Button baseBtn = layout.findViewById(R.id.basic_login);

		facebookBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				log.i(String.format("user choose login via facebook, dispatching this to %s", mListener));
				if (mListener != null) {
					mListener.userChoseFacebook();
				}
			}
		});

		baseBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				log.i(String.format("user choose login via standard way, dispatching this to %s", mListener));
				if (mListener != null) {
					mListener.userChoseStandard();
				}
			}
		});

		log.i("on create view");

		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
			log.i("attached to activity " + mListener);
		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host without the interface fails at attach
			// time rather than at the first click.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		log.i("detached from activity " + mListener);
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void userChoseStandard();

		public void userChoseFacebook();

	}

	/**
	 * Null before onAttach and after onDetach.
	 */
	private OnFragmentInteractionListener mListener;

}
