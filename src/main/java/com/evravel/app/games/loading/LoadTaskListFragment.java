package com.evravel.app.games.loading;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;
import com.evravel.app.auth.UserTokenProvider;
import com.evravel.app.games.pojos.Game;
import com.evravel.app.games.pojos.GameTaskPreview;

import java.io.IOException;
import java.util.List;

import utils.RichLogger;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.evravel.app.games.loading.LoadTaskListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LoadTaskListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class LoadTaskListFragment extends Fragment {

    private static final String GAME_KEY = "game";
    private OnFragmentInteractionListener mListener;
    /**
     * Kept in the arguments Bundle too, so a fragment that the system creates again after the
     * process was killed reads it back on attach.
     */
    private Game game;
    private boolean fetchStarted = false;
    private RichLogger log = RichLogger.get(LoadTaskListFragment.class.getSimpleName());


    public static LoadTaskListFragment newInstance(Game game) {
        LoadTaskListFragment fragment = new LoadTaskListFragment();
        // The game in the arguments is what gives onAttach's fetch something to request; the empty
        // constructor leaves the field null.
        fragment.setGame(game);
        Bundle args = new Bundle();
        args.putParcelable(GAME_KEY, game);
        fragment.setArguments(args);

        return fragment;
    }
    public LoadTaskListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //retain to keep fragment alive, even if user uses device's rotation or anything
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_game_tasks_loading, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;


            log.w(String.format("attaching fragment %s to activity %s",this.toString(),activity.toString()));

            // The fetch starts on attach, not in onCreate. With the instance retained, onAttach
            // runs again on each re-attach; only the first starts a request.
            if (fetchStarted) {
                return;
            }
            fetchStarted = true;
            setGame(getArguments().getParcelable(GAME_KEY));
            FetchTaskListAsync fetchTaskListAsync = new FetchTaskListAsync(mListener.getUserAuth()) {

                @Override
                protected void onPostExecute(String jsonTasks) {

                    //check result of fetching task
                    if (jsonTasks == null) {
                        //request failed

                        if(mListener != null) {
                            // Null covers both a missing game argument and an IOException in the
                            // task; the HTTP status is not part of this decision.
                            mListener.previewTasksLoadingFail(R.string.cant_load_next_task__have_you_internet_connection);
                        }
                    } else {
                        //task preview list received
                        try {
                            log.d(String.format("received tasks json = %s", jsonTasks));

                            // Any non-null body reaches this parser, whatever the HTTP status was.
                            // A body that does not parse goes to the catch below.
                            List<GameTaskPreview> gameTaskPreviewList = GameTaskPreview.readTasksArrayFromJson(jsonTasks);

                            log.i(String.format("received tasks = %s", gameTaskPreviewList.toString()));

                            // mListener may have been cleared by onDetach while the request ran;
                            // the result is then dropped.
                            if(mListener != null){
                                mListener.previewTasksLoaded(gameTaskPreviewList);
                            }

                        } catch (IOException e) {
                            // The three-argument overload logs e as the exception and jsonTasks as
                            // the %s value.
                            log.e("problems during deserializing taskPreviews list, json %s",e,jsonTasks);

                            if(mListener != null) {
                                mListener.previewTasksLoadingFail(R.string.cant_read_tasks_list__contact_developers_tell_them_error_359);
                            }
                        }
                    }
                }
            };
            // game is passed as the only element, and the task reads its id, so it must be
            // non-null by now.
            fetchTaskListAsync.execute(game);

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


    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener extends UserTokenProvider {


        /**
         * some problems during loading task preview list
         *
         * @param message contains error message string id
         */
        void previewTasksLoadingFail(int message);

        /**
         * fetched tasks by application
         *
         * @param taskPreviews
         */
        void previewTasksLoaded(List<GameTaskPreview> taskPreviews);
    }

}
