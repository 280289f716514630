package com.evravel.app.games.loading;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evravel.app.R;
import com.evravel.app.auth.UserTokenProvider;
import com.evravel.app.games.pojos.Game;

import java.io.IOException;
import java.util.List;

import utils.RichLogger;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.evravel.app.games.loading.GameListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link com.evravel.app.games.loading.GameListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class GameListFragment extends ListFragment {

    private OnFragmentInteractionListener mListener;
    private RichLogger log = RichLogger.get(GameListFragment.class.getSimpleName());

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GameListFragment.
     */
    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    public GameListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retained so that onCreate, and with it the fetch below, runs once rather than on every
        // configuration change.
        setRetainInstance(true);

        // onAttach runs before onCreate, so mListener is set here. getUserAuth is read once, when
        // the task is built.
        FetchGameListAsync fetchGameListAsync = new FetchGameListAsync(mListener.getUserAuth()) {

            @Override
            protected void onPostExecute(String s) {
                log.i(String.format("received games json = %s",s));

                // Null means either a transport failure or a status of 400 or more; both map to
                // the error 357 message.
                if(s!=null) {

                    try {
                        List<Game> gameList = Game.readGamesFromJson(s);
                        // The fragment may have been detached by the time the task finishes.
                        // onDetach clears mListener, and the result is then dropped.
                        if(mListener != null){
                            mListener.onFetchingGamesListSuccess(gameList,GameListFragment.this);
                        }

                    } catch (IOException e) {
                        // A body that arrives but does not parse gets the separate error 354
                        // message.
                        log.e("problems during unmarshalling games response",e);
                        if(mListener !=null) {
                            mListener.onFetchingGamesListFail(R.string.Cant_read_games_list__contact_developers__tell_them_error_354);
                        }
                    }

                }else{
                    log.e("problems during executing request games list");
                    if(mListener != null){
                        mListener.onFetchingGamesListFail(R.string.Cant_receive_games_list__contacts_developers__tell_them_error_357);
                    }
                }
            }
        };
        fetchGameListAsync.execute();


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrown with the activity named, so a host that does not implement the interface
            // fails at attach time.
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

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Clicks are ignored while detached. The adapter must hold Game items, or the cast below
        // throws ClassCastException.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.gameChosen((Game)l.getAdapter().getItem(position));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to obtain user authorization to fetch games.
     *
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener extends UserTokenProvider{


        /**
         * return list of fetched games
         * @param jsonGames fetched games
         */
        void onFetchingGamesListSuccess(List<Game> jsonGames, GameListFragment fragment);

        /**
         * some error occured during fetching games
         *
         * @param errorMessage string id of message explaining error
         */
        void onFetchingGamesListFail(int errorMessage);

        /**
         * call when game is chosen
         * @param game game which is chosen by user
         */
        void gameChosen(Game game);
    }

}
