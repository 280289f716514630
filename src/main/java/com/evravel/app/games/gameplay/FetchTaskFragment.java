package com.evravel.app.games.gameplay;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;
import com.evravel.app.auth.UserTokenProvider;
import com.evravel.app.games.pojos.GameTask;
import com.evravel.app.games.pojos.GameTaskPreview;

import java.io.IOException;

import utils.RichLogger;

/**
 * Activities that contain this fragment must implement the
 * {@link com.evravel.app.games.gameplay.FetchTaskFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FetchTaskFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FetchTaskFragment extends ListFragment {
    private static final String TASK_KEY = "task";
    private OnFragmentInteractionListener mListener;
    private GameTaskPreview task;
    private boolean fetchStarted = false;
    private RichLogger log = RichLogger.get(FetchTaskFragment.class.getSimpleName());

    /**
     * The task is kept in the arguments too, so a fragment that the system creates again after
     * the process was killed has it as well.
     */
    public static FetchTaskFragment newInstance(GameTaskPreview task) {
        FetchTaskFragment fragment  = new FetchTaskFragment();
        fragment.setTask(task);
        Bundle args = new Bundle();
        args.putParcelable(TASK_KEY, task);
        fragment.setArguments(args);
        return fragment;
    }

    public FetchTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView still runs again on the retained instance; only its first view starts the
        // fetch.
        this.setRetainInstance(true);
        setTask(getArguments().getParcelable(TASK_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (fetchStarted) {
            return view;
        }
        fetchStarted = true;

        // mListener is set here because onAttach runs before onCreateView. Results are reported
        // only while attached, since onDetach clears mListener and a later result is dropped.
        new FetchTaskAsync(mListener.getUserAuth()) {
            @Override
            protected void onPostExecute(String receivedJson) {
                // A null result means the request failed or threw. A body that GameTask cannot
                // parse reports a different message.
                if(receivedJson != null) {
                    try {
                        final GameTask gameTask = GameTask.readTaskFromJson(receivedJson);
                        log.i("loading game task id=%d,type=%s", gameTask.getId(), gameTask.getType());

                        if(mListener != null) {
                            mListener.taskFetched(gameTask);
                        }
                    } catch (IOException e) {
                        log.e("FetchTaskAsync", e);

                        if(mListener != null) {
                            mListener.taskFetchingFail(R.string.Fetching_task_from_server_fail__contact_developers__tell_them_error_360);
                        }
                    }
                } else {
                    log.e("fetching task fail, there were or problem with backend or internet");
                    if(mListener != null) {
                        mListener.taskFetchingFail(R.string.Fetching_task_from_server_fail__have_you_internet_connection);
                    }
                }
            }
        }.execute(task);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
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

    public void setTask(GameTaskPreview task) {
        this.task = task;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends UserTokenProvider {
        void taskFetched(GameTask task);
        void taskFetchingFail(int explanation);
    }

}
