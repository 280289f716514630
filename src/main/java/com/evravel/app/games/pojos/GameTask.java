/*
 * A single task read from json by Jackson. type decides which other fields matter, and
 * TasksFragmentsCreator compares it with QUESTION and LOCATION. It is Serializable so the task
 * fragments can keep it in their arguments.
 */
package com.evravel.app.games.pojos;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

/**
 * A task of a game. A question task has a question and its answer; a location task has the point
 * to reach and the radius, in meters, within which it counts as reached.
 */
public class GameTask implements Serializable {

    public static final String QUESTION = "question";
    public static final String LOCATION = "location";

    private int id;
    private String type;
    private String question;
    private String answer;
    private double latitude;
    private double longitude;
    private double radius;

    /**
     * @throws IOException when the json is not a task
     */
    public static GameTask readTaskFromJson(String json) throws IOException {
        // A field missing from the json keeps its default, null for strings and 0 for numbers, so
        // a location task without a radius gets radius 0.
        return new ObjectMapper().readValue(json, GameTask.class);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }
}
