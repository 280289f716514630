/*
 * Win screen with one button that calls the host's userIsHappyEnough. The listener is bound in
 * onAttach and cleared in onDetach, so a click after detaching does nothing.
 */
package com.evravel.app.games.gameplay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;

/**
 * The win screen shown after a game's last task. The host activity must implement
 * OnFragmentInteractionListener.
 */
public class GameWinFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public static GameWinFragment newInstance() {
        return new GameWinFragment();
    }

    /**
     * The framework recreates fragments through this empty constructor, so it must stay public and
     * take no arguments.
     */
    public GameWinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_game_win, container, false);

        layout.findViewById(R.id.go_ahead).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.userIsHappyEnough();
                }
            }
        });
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, so a host without the interface crashes at once
            // instead of silently ignoring the button.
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

    public interface OnFragmentInteractionListener {
        void userIsHappyEnough();
    }
}
