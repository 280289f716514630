/*
 * Placeholder with a message and one button. The message's string id comes through the arguments.
 * The button calls the host's retryLoadingData, and the host decides which loading to restart. The
 * listener is bound only between onAttach and onDetach.
 */
package com.evravel.app.games.loading;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravel.app.R;

/**
 * Placeholder shown when loading was cancelled: a message and a button to retry loading. The host
 * activity must implement OnInteractionListener.
 */
public class NoDataLoadedFragment extends Fragment {

    private static final String MESSAGE_KEY = "message";
    private OnInteractionListener mListener;

    public static NoDataLoadedFragment newInstance(int stringId) {
        NoDataLoadedFragment fragment = new NoDataLoadedFragment();
        Bundle args = new Bundle();
        // Only the resource id is stored, so the text is looked up again whenever the view is
        // rebuilt.
        args.putInt(MESSAGE_KEY, stringId);
        fragment.setArguments(args);
        return fragment;
    }

    public NoDataLoadedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_no_sth_loaded, container, false);

        ((TextView) layout.findViewById(R.id.retry_loading_info)).setText(getArguments().getInt(MESSAGE_KEY));
        layout.findViewById(R.id.retry_loading_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.retryLoadingData();
                }
            }
        });
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnInteractionListener {
        void retryLoadingData();
    }
}
