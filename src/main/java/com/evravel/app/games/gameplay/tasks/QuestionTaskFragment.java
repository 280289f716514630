/*
 * Question task screen. It shows the task's question, and Check compares the typed answer with the
 * task's answer. A match calls the host's userAnsweredCorrect. Anything else, including an empty
 * field, shows a short toast and keeps the screen. onCreateView relies on onCreate having already
 * read the task from the arguments.
 */
package com.evravel.app.games.gameplay.tasks;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evravel.app.R;
import com.evravel.app.games.pojos.GameTask;

/**
 * Shows a question task; Check compares the answer, ignoring case and surrounding spaces, with the
 * task's. The host activity must implement OnFragmentInteractionListener.
 */
public class QuestionTaskFragment extends Fragment {

    private static final String TASK_KEY = "task";
    private OnFragmentInteractionListener mListener;
    private GameTask task;

    public static QuestionTaskFragment newInstance(GameTask task) {
        QuestionTaskFragment fragment = new QuestionTaskFragment();
        Bundle args = new Bundle();
        args.putSerializable(TASK_KEY, task);
        fragment.setArguments(args);
        return fragment;
    }

    public QuestionTaskFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the task kept in the field survives activity recreation; the arguments
        // keep it after the process was killed.
        setRetainInstance(true);
        // This must happen before onCreateView, which uses the task for the question text and for
        // the click check.
        task = (GameTask) getArguments().getSerializable(TASK_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_question_task, container, false);

        ((TextView) layout.findViewById(R.id.game_task_question)).setText(task.getQuestion());
        // The click listener captures this field, and a rebuilt view creates its own field and
        // listener.
        final EditText answer = layout.findViewById(R.id.game_task_answer);

        layout.findViewById(R.id.game_task_check_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both sides are trimmed and case is ignored. For example, " vistula " becomes
                // "vistula" and matches "Vistula". An empty field becomes "" and never matches a
                // non-empty answer.
                if (answer.getText().toString().trim().equalsIgnoreCase(task.getAnswer().trim())) {
                    if (mListener != null) {
                        mListener.userAnsweredCorrect();
                    }
                } else {
                    // Only the toast appears; the typed text stays in the field for another try.
                    Toast.makeText(getActivity(), R.string.Your_answer_is_not_correct, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
        void userAnsweredCorrect();
    }
}
