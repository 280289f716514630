/*
 * Picks QuestionTaskFragment or LocalizationTaskFragment by comparing the task's type string
 * exactly with the GameTask constants.
 */
package com.evravel.app.games.gameplay.tasks;

import android.app.Fragment;

import com.evravel.app.games.pojos.GameTask;

/**
 * Creates the screen of a task by its type.
 */
public class TasksFragmentsCreator {

    public static Fragment getFragment(GameTask task) {
        if (GameTask.QUESTION.equals(task.getType())) {
            return QuestionTaskFragment.newInstance(task);
        } else if (GameTask.LOCATION.equals(task.getType())) {
            return LocalizationTaskFragment.newInstance(task);
        }
        // Any other type reaches this throw, including null, because the constants' equals returns
        // false for null.
        throw new IllegalArgumentException(String.format("unknown task type %s", task.getType()));
    }
}
